/* Stand-in for the app's server: its in-memory state, the seeded dictionaries and the record shapes. */
package server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Store {

	// dictionaries (data/*.txt)
	static List<String[]> cities, callings, jobSorts, degrees, highlights, greets, packages;

	// state: every record is a map of the fields the app reads
	static final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
	static final Map<Integer, Map<String, Object>> resumes = new LinkedHashMap<>(); // by userId
	static final Map<Integer, Map<String, Object>> companies = new LinkedHashMap<>(); // by userId
	static final Map<Integer, Map<String, Object>> positions = new LinkedHashMap<>(); // by posId
	static final Map<Integer, Map<String, Object>> rights = new LinkedHashMap<>(); // by userId
	static final List<Map<String, Object>> works = new ArrayList<>(), edus = new ArrayList<>(),
			projects = new ArrayList<>(), posFavs = new ArrayList<>(), resumeFavs = new ArrayList<>(),
			friends = new ArrayList<>(), histories = new ArrayList<>(), interviews = new ArrayList<>(),
			talks = new ArrayList<>(), praises = new ArrayList<>(), replies = new ArrayList<>(),
			styles = new ArrayList<>(), tips = new ArrayList<>(), userGreets = new ArrayList<>(),
			reports = new ArrayList<>(), feedbacks = new ArrayList<>(), shares = new ArrayList<>(),
			exchanges = new ArrayList<>(), calls = new ArrayList<>(), views = new ArrayList<>(),
			signs = new ArrayList<>(), authReals = new ArrayList<>(), remindSets = new ArrayList<>(),
			orders = new ArrayList<>();

	static void load() {
		cities = read("cities.txt");
		callings = read("callings.txt");
		jobSorts = read("jobsorts.txt");
		degrees = read("degrees.txt");
		highlights = read("highlights.txt");
		greets = read("greets.txt");
		packages = read("packages.txt");
	}

	static void clear() {
		for (Map<?, ?> m : Arrays.asList(users, resumes, companies, positions, rights))
			m.clear();
		for (List<?> l : Arrays.asList(works, edus, projects, posFavs, resumeFavs, friends, histories, interviews,
				talks, praises, replies, styles, tips, userGreets, reports, feedbacks, shares, exchanges, calls, views,
				signs, authReals, remindSets, orders))
			l.clear();
	}

	private static List<String[]> read(String name) {
		List<String[]> out = new ArrayList<>();
		try (InputStream in = Store.class.getResourceAsStream("data/" + name)) {
			BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = br.readLine()) != null)
				if (!line.trim().isEmpty() && !line.startsWith("#"))
					out.add(line.split("\\|", -1));
		} catch (Exception e) {
			throw new RuntimeException("missing data file " + name, e);
		}
		return out;
	}

	// ---- small helpers ----

	static Map<String, Object> rec(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static int id() {
		return AppServer.SEQ.incrementAndGet();
	}

	/** Copies the posted fields into a record (not the transport ones). */
	static void merge(Map<String, Object> rec, AppServer.Req r, String... skip) {
		List<String> sk = new ArrayList<>(Arrays.asList(skip));
		sk.addAll(Arrays.asList("deviceInfo", "appType", "pageNo", "pageSize"));
		for (Map.Entry<String, String> e : r.params.entrySet())
			if (!sk.contains(e.getKey()))
				rec.put(e.getKey(), e.getValue());
		names(rec);
	}

	static String s(Object o) {
		return o == null ? "" : o.toString();
	}

	static int i(Object o) {
		try {
			return Integer.parseInt(s(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean empty(Object o) {
		return o == null || s(o).isEmpty() || "null".equals(s(o));
	}

	static List<Map<String, Object>> where(List<Map<String, Object>> l, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : l)
			if (p.test(m))
				out.add(m);
		return out;
	}

	static Map<String, Object> first(List<Map<String, Object>> l, Predicate<Map<String, Object>> p) {
		for (Map<String, Object> m : l)
			if (p.test(m))
				return m;
		return null;
	}

	static boolean eq(Object a, Object b) {
		return s(a).equals(s(b));
	}

	// ---- dictionary look-ups ----

	static String dic(List<String[]> l, int idCol, int nameCol, Object id) {
		if (empty(id))
			return null;
		StringBuilder sb = new StringBuilder();
		for (String one : s(id).split(",")) // several ids may come comma separated
			for (String[] row : l)
				if (row[idCol].equals(one.trim()))
					sb.append(sb.length() > 0 ? "," : "").append(row[nameCol]);
		return sb.length() > 0 ? sb.toString() : null;
	}

	static String cityName(Object id) {
		return dic(cities, 0, 2, id);
	}

	static String degreeName(Object id) {
		return dic(degrees, 0, 1, id);
	}

	static String callingName(Object id) {
		return dic(callings, 0, 1, id);
	}

	static String sortName(Object id) {
		return dic(jobSorts, 0, 2, id);
	}

	/** Fills the name fields from the ids the record holds (the dictionaries name them). */
	static void names(Map<String, Object> m) {
		String[][] pairs = { { "expectCityId", "cityName" }, { "secondExpectCityId", "secondCityName" },
				{ "cityId", "cityName" }, { "userDegreeId", "degreeName" }, { "degreeId", "degreeName" },
				{ "jobIntentionId", "jobIntentionTypeName" }, { "jobIntentionId", "jobIntentionName" },
				{ "secondJobIntentionId", "secondJobIntentionName" }, { "thirdJobIntentionId", "thirdJobIntentionName" },
				{ "calling", "callingName" }, { "postTypeId", "postTypeName" }, { "postId", "posIdName" } };
		for (String[] p : pairs) {
			if (!m.containsKey(p[0]))
				continue;
			String n = p[1].equals("cityName") || p[1].equals("secondCityName") ? cityName(m.get(p[0]))
					: p[1].equals("degreeName") ? degreeName(m.get(p[0]))
							: p[1].equals("callingName") ? callingName(m.get(p[0])) : sortName(m.get(p[0]));
			if (n != null)
				m.put(p[1], n);
		}
	}

	// ---- users ----

	static Map<String, Object> userByMobile(String mobile) {
		for (Map<String, Object> u : users.values())
			if (eq(u.get("mobile"), mobile))
				return u;
		return null;
	}

	static Map<String, Object> user(Object userId) {
		return users.get(i(userId));
	}

	static Map<String, Object> newUser(String mobile, String password) {
		int id = id();
		Map<String, Object> u = rec("userId", id, "userName", null, "mobile", mobile, "password", password, "email",
				null, "userPhoto", "", "wechat", null, "status", 1, "loginCount", 0, "registerDate", AppServer.now(),
				"lastLoginDate", null, "deviceInfo", null, "deviceToken", null, "sendAppType", null, "lat", null,
				"lon", null);
		users.put(id, u);
		rights.put(id, rec("userId", id, "balance", 0, "maxResumeNum", 0, "maxMobileNum", 0, "days", 0,
				"resumeDay", 0, "points", 0));
		int tipId = id();
		tips.add(rec("id", tipId, "userId", id, "title", "欢迎注册", "subTitle", "完善资料后即可开始求职或招聘",
				"createDate", AppServer.now(), "picUrl", "", "forwardUrl",
				"http://boss.hiring.example/myTip/shareMyTip.do?id=" + tipId, "isRead", 0));
		return u;
	}

	static List<Map<String, Object>> easemobList(Object userId) {
		List<Map<String, Object>> l = new ArrayList<>();
		l.add(rec("userId", i(userId), "userType", 1, "easemobUserName", "p" + userId));
		l.add(rec("userId", i(userId), "userType", 2, "easemobUserName", "b" + userId));
		return l;
	}

	/** The user as others see it (myUsers). */
	static Map<String, Object> pub(Object userId) {
		Map<String, Object> u = user(userId);
		Map<String, Object> m = u == null ? rec("userId", i(userId), "userName", null, "mobile", null, "email", null,
				"userPhoto", "", "wechat", null, "status", 1, "loginCount", 0, "registerDate", null, "lastLoginDate",
				null, "deviceInfo", null) : new LinkedHashMap<>(u);
		m.put("password", "");
		return m;
	}

	static String userName(Object userId) {
		Map<String, Object> u = user(userId);
		return u == null ? null : (String) u.get("userName");
	}

	// ---- resumes ----

	static Map<String, Object> resume(Object userId) {
		int uid = i(userId);
		Map<String, Object> r = resumes.get(uid);
		if (r == null) {
			r = rec("resId", id(), "userId", uid, "userSexId", 0, "userWorkYear", null, "userDegreeId", null,
					"degreeName", null, "jobIntentionId", null, "jobIntentionTypeName", null, "jobIntentionName", null,
					"secondJobIntentionId", null, "secondJobIntentionName", null, "thirdJobIntentionId", null,
					"thirdJobIntentionName", null, "calling", null, "callingName", null, "expectCityId", null,
					"cityName", null, "secondExpectCityId", null, "secondCityName", null, "expectSalary", null,
					"highLightDes", null, "selfLable", null, "selfIntroduce", null, "workStatusId", 1, "hideOrOpen", 1,
					"hotFlag", 0, "done", false);
			resumes.put(uid, r);
		}
		return r;
	}

	static boolean hasResume(Object userId) {
		return resumes.containsKey(i(userId));
	}

	static String resumePer(Object userId) {
		if (!hasResume(userId))
			return "0";
		Map<String, Object> r = resume(userId);
		if (Boolean.TRUE.equals(r.get("done")))
			return "100";
		String[] core = { "userWorkYear", "userDegreeId", "jobIntentionId", "expectCityId", "expectSalary" };
		int n = empty(userName(userId)) ? 0 : 1;
		for (String k : core)
			if (!empty(r.get(k)))
				n++;
		return String.valueOf(n * 100 / (core.length + 1));
	}

	static List<Map<String, Object>> styleList(Object userId, String styleType) {
		return where(styles, m -> eq(m.get("userId"), userId) && (styleType == null || eq(m.get("styleType"), styleType)));
	}

	/** A resume with everything the resume screens read. */
	static Map<String, Object> resumeOut(Object userId, Object viewerId) {
		Map<String, Object> m = new LinkedHashMap<>(resume(userId));
		m.remove("done");
		Map<String, Object> u = pub(userId);
		m.put("userName", u.get("userName"));
		m.put("userPhoto", u.get("userPhoto"));
		m.put("mobile", u.get("mobile"));
		m.put("wechat", u.get("wechat"));
		m.put("easemobUserName", "p" + userId);
		m.put("myUsers", u);
		m.put("bossInterviewCount",
				where(interviews, iv -> eq(iv.get("personId"), userId) && i(iv.get("interViewStatus")) <= 2).size());
		m.put("greetList", greetList(userId, 1));
		m.put("myWorkExpList", where(works, w -> eq(w.get("userId"), userId)));
		m.put("myEducationList", where(edus, w -> eq(w.get("userId"), userId)));
		m.put("myProjectList", where(projects, w -> eq(w.get("userId"), userId)));
		m.put("userStyleList", styleList(userId, "resume"));
		m.put("isFavorite", first(resumeFavs, f -> eq(f.get("userId"), viewerId) && eq(f.get("resId"), m.get("resId"))) != null ? "1" : "0");
		m.put("easemobList", easemobList(userId));
		m.put("distance", "");
		return m;
	}

	/** The resume as companies read it: the expected salary's code (BottomView.wish_salary_value) as its range in k, 不限 as -1 (面议). */
	static Map<String, Object> resumeForCompany(Object userId, Object viewerId) {
		Map<String, Object> m = resumeOut(userId, viewerId);
		if (s(m.get("expectSalary")).matches("[0-7]"))
			m.put("expectSalary", new String[] { "-1", "1-3", "3-5", "5-8", "8-10", "10-15", "15-20", "50+" }[i(m.get("expectSalary"))]);
		return m;
	}

	// ---- companies ----

	static Map<String, Object> company(Object userId) {
		int uid = i(userId);
		Map<String, Object> c = companies.get(uid);
		if (c == null) {
			c = rec("id", id(), "userId", uid, "companyShortName", null, "companyLongName", null,
					"companyUserPosition", null, "companyScale", null, "companyWebPage", null, "companyAddress", null,
					"pcMemId", null, "calling", null, "callingName", "", "companyLables", null,
					"companyIntroduce", null, "comLogo", "", "email", null, "hotFlag", 0, "done", false);
			companies.put(uid, c);
		}
		return c;
	}

	static String companyPer(Object userId) {
		if (!companies.containsKey(i(userId)))
			return "0";
		Map<String, Object> c = company(userId);
		if (Boolean.TRUE.equals(c.get("done")))
			return "100";
		String[] core = { "companyShortName", "companyUserPosition", "companyScale", "calling", "companyLongName",
				"companyAddress" };
		int n = 0;
		for (String k : core)
			if (!empty(c.get(k)))
				n++;
		return String.valueOf(n * 100 / core.length);
	}

	static Map<String, Object> authReal(Object bossId) {
		Map<String, Object> a = first(authReals, m -> eq(m.get("bossId"), bossId));
		return a != null ? a : rec("id", 0, "bossId", i(bossId), "bossStatus", 0, "cardPicUrl", "");
	}

	/** A company with everything the company screens read. */
	static Map<String, Object> companyOut(Object userId) {
		Map<String, Object> m = new LinkedHashMap<>(company(userId));
		m.remove("done");
		Map<String, Object> u = pub(userId);
		List<Map<String, Object>> pos = where(new ArrayList<>(positions.values()), p -> eq(p.get("userId"), userId));
		List<Map<String, Object>> open = where(pos, p -> i(p.get("posStatus")) == 0);
		m.put("myUsers", u);
		m.put("userName", u.get("userName"));
		m.put("headPhoto", u.get("userPhoto"));
		m.put("userPhoto", u.get("userPhoto"));
		m.put("easemobUserName", "b" + userId);
		m.put("userStyleList", styleList(userId, "boss"));
		List<Map<String, Object>> pl = new ArrayList<>();
		for (Map<String, Object> p : open)
			pl.add(new LinkedHashMap<>(p));
		m.put("positionList", pl);
		m.put("hotPosName", open.isEmpty() ? "" : open.get(0).get("postName"));
		m.put("hotPosCount", open.size());
		m.put("totalPosCount", pos.size());
		m.put("bossInterviewCount",
				where(interviews, iv -> eq(iv.get("bossId"), userId) && i(iv.get("interViewStatus")) <= 2).size());
		m.put("greetBossList", greetList(userId, 2));
		m.put("easemobUserCount", where(friends, f -> eq(f.get("bossId"), userId)).size());
		m.put("favouriteResumeCout", where(resumeFavs, f -> eq(f.get("userId"), userId)).size());
		m.put("authRealBoss", authReal(userId));
		m.put("easemobList", easemobList(userId));
		return m;
	}

	// ---- positions ----

	static Map<String, Object> posOut(Map<String, Object> p, Object viewerId) {
		Map<String, Object> m = new LinkedHashMap<>(p);
		Object boss = p.get("userId");
		Map<String, Object> c = companyOut(boss);
		c.remove("positionList");
		Map<String, Object> u = pub(boss);
		m.put("userName", u.get("userName"));
		m.put("userPhoto", u.get("userPhoto"));
		m.put("companyUserPosition", c.get("companyUserPosition"));
		m.put("companyShortName", c.get("companyShortName"));
		m.put("companyName", c.get("companyShortName"));
		m.put("allPosts", c.get("hotPosCount")); // the company's open positions: CommPosAdapter's 个职位
		m.put("bossStatus", i(authReal(boss).get("bossStatus")));
		m.put("dateDiffVal", diff(s(p.get("updateDate"))));
		m.put("myCompanyDTO", c);
		m.put("myUsers", u);
		m.put("easemobUserName", "b" + boss);
		m.put("easemobUserList", easemobList(boss));
		m.put("isFavorite", first(posFavs, f -> eq(f.get("userId"), viewerId) && eq(f.get("posId"), p.get("posId"))) != null ? "1" : "0");
		m.put("distance", "");
		return m;
	}

	static String diff(String date) {
		try {
			long ms = System.currentTimeMillis()
					- new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
			long min = ms / 60000;
			return min < 60 ? "刚刚" : min < 1440 ? (min / 60) + "小时前" : (min / 1440) + "天前";
		} catch (Exception e) {
			return "";
		}
	}

	static int minutesSince(String date) {
		try {
			return (int) ((System.currentTimeMillis()
					- new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime()) / 60000);
		} catch (Exception e) {
			return 0;
		}
	}

	// ---- greetings ----

	static List<Map<String, Object>> greetList(Object userId, int type) {
		List<Map<String, Object>> l = new ArrayList<>();
		Map<String, Object> g = first(userGreets, m -> eq(m.get("userId"), userId) && i(m.get("greetType")) == type);
		if (g != null)
			l.add(g);
		return l;
	}

	// ---- distance ----

	static String distance(Object lat1, Object lon1, Object lat2, Object lon2) {
		try {
			double a = Math.toRadians(Double.parseDouble(s(lat1))), b = Math.toRadians(Double.parseDouble(s(lat2)));
			double dl = Math.toRadians(Double.parseDouble(s(lon2)) - Double.parseDouble(s(lon1)));
			double d = 6371.0 * Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(dl)));
			return String.format("%.1f", d);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- orders ----

	static String[] pkg(Object itemId) {
		for (String[] p : packages)
			if (p[1].equals(s(itemId)))
				return p;
		return null;
	}

	static String lastOrderNo(Object userId) {
		Map<String, Object> o = null;
		for (Map<String, Object> m : orders)
			if (eq(m.get("userId"), userId))
				o = m;
		return o == null ? null : s(o.get("orderNo"));
	}

	static boolean markPaid(String orderNo) {
		Map<String, Object> o = first(orders, m -> eq(m.get("orderNo"), orderNo));
		if (o == null || i(o.get("status")) == 1)
			return false;
		o.put("status", 1);
		o.put("orderState", 1);
		String[] item = pkg(o.get("packageItemId"));
		int days = item == null ? 0 : i(item[s(o.get("kind")).equals("resume") ? 7 : 8]); // 有效天数从支付日算起
		o.put("startDate", AppServer.today());
		o.put("endDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + days * 86400000L)));
		Map<String, Object> rt = rights.get(i(o.get("userId")));
		if (rt != null && pkg(o.get("packageItemId")) != null) {
			String kind = s(o.get("kind"));
			String[] pk = pkg(o.get("packageItemId"));
			if (kind.equals("rmb"))
				rt.put("balance", i(rt.get("balance")) + i(pk[7]));
			else if (kind.equals("resume")) {
				rt.put("resumeDay", i(rt.get("resumeDay")) + i(pk[7]));
				resume(o.get("userId")).put("hotFlag", 1); // 简历置顶: listed under the companies' 热门
			}
			else {
				rt.put("maxResumeNum", i(rt.get("maxResumeNum")) + i(pk[7]));
				rt.put("days", i(rt.get("days")) + i(pk[8]));
				rt.put("maxMobileNum", i(rt.get("maxMobileNum")) + i(pk[9]));
			}
		}
		return true;
	}
}
