/* Stand-in for the app's server: companies, positions, search, favourites, friends, trends, interviews. */
package server;

import static server.AppServer.err;
import static server.AppServer.ok;
import static server.AppServer.page;
import static server.AppServer.route;
import static server.Store.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class JobRoutes {

	static List<Map<String, Object>> openPositions() {
		List<Map<String, Object>> l = where(new ArrayList<>(positions.values()), p -> i(p.get("posStatus")) == 0);
		l.sort(Comparator.comparing((Map<String, Object> p) -> s(p.get("updateDate"))).thenComparing(p -> i(p.get("posId"))).reversed());
		return l;
	}

	static List<Map<String, Object>> posOuts(List<Map<String, Object>> l, Object viewer) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : l)
			out.add(posOut(p, viewer));
		return out;
	}

	/** Resumes that are open to companies. */
	static List<Map<String, Object>> openResumes() {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : resumes.values())
			if (i(r.get("hideOrOpen")) != 1 && user(r.get("userId")) != null) // 1: 隐藏
				l.add(r);
		return l;
	}

	static boolean match(AppServer.Req r, Map<String, Object> rec, String param, String... fields) {
		if (!r.has(param))
			return true;
		for (String f : fields)
			if (eq(rec.get(f), r.get(param)))
				return true;
		return false;
	}

	/**
	 * The salary, experience and degree filters of the position lists, in the codes of the app's pickers
	 * (BottomView.wish_salary_value, workYear_value, pos_degree_value; 0, -2 and 5 are 不限). A position asking
	 * 不限 passes the experience and degree filters.
	 */
	static boolean filters(AppServer.Req r, Map<String, Object> p) {
		int[][] salary = { { 0, 0 }, { 1, 3 }, { 3, 5 }, { 5, 8 }, { 8, 10 }, { 10, 15 }, { 15, 20 }, { 50, 9999 } };
		int sal = r.num("latestSalary", 0);
		if (sal > 0 && sal < salary.length
				&& (i(p.get("highestSalary")) < salary[sal][0] || i(p.get("latestSalary")) > salary[sal][1]))
			return false;
		int py = empty(p.get("workYear")) ? -2 : i(p.get("workYear"));
		if (py != -2 && !inYears(r.num("workYear", -2), py))
			return false;
		String d = r.get("degreeId");
		return d.isEmpty() || d.equals("5") || eq(p.get("degreeId"), d) || empty(p.get("degreeId")) || eq(p.get("degreeId"), "5");
	}

	/** Whether the years fall in the range of the experience code y (workYear_value; 不限 and unknown codes pass). */
	static boolean inYears(int y, Object years) {
		int[][] range = { { 0, 0 }, { -1, -1 }, { 1, 3 }, { 3, 5 }, { 5, 8 }, { 8, 10 }, { 10, 99 } };
		return y <= 0 || y >= range.length || !empty(years) && i(years) >= range[y][0] && i(years) <= range[y][1];
	}

	static Map<String, Object> interviewOut(Map<String, Object> iv) {
		Map<String, Object> m = new java.util.LinkedHashMap<>(iv);
		Map<String, Object> person = pub(iv.get("personId"));
		m.put("userName", person.get("userName"));
		m.put("userPhoto", person.get("userPhoto"));
		Map<String, Object> pos = positions.get(i(iv.get("posId")));
		Map<String, Object> po = pos != null ? posOut(pos, null)
				: rec("posId", i(iv.get("posId")), "postName", "", "myCompanyDTO", companyOut(iv.get("bossId")));
		m.put("posName", po.get("postName"));
		m.put("positionDTO", po);
		m.put("myCompanyDTO", po.get("myCompanyDTO"));
		m.put("myUsers", pub(iv.get("bossId")));
		m.put("easemobBossList", easemobList(iv.get("bossId")));
		m.put("easemobUserList", easemobList(iv.get("personId")));
		return m;
	}

	static Map<String, Object> interviewList(AppServer.Req r, String who, boolean all) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> iv : interviews)
			if (eq(iv.get(who), r.get(who)) && (all || i(iv.get("interViewStatus")) <= 2))
				l.add(interviewOut(iv));
		return page(r, l);
	}

	/** Position / resume records of the trends (求知) lists. */
	static Map<String, Object> history(AppServer.Req r, String side) {
		Map<String, Object> h = rec("id", id(), "side", side, "personId", i(r.get("personId")), "bossId",
				i(r.get("bossId")), "posId", i(r.get("posId")), "operateType", r.num("operateType", 0), "createDate",
				AppServer.now());
		if (r.has("userId") && !r.has("personId"))
			h.put("personId", i(r.get("userId")));
		if (i(h.get("bossId")) == 0 && positions.containsKey(i(h.get("posId"))))
			h.put("bossId", i(positions.get(i(h.get("posId"))).get("userId")));
		histories.add(h);
		return h;
	}

	static Map<String, Object> historyOut(Map<String, Object> h, boolean forBoss) {
		Map<String, Object> m = new java.util.LinkedHashMap<>(h);
		Map<String, Object> other = pub(forBoss ? h.get("personId") : h.get("bossId"));
		m.put("userName", other.get("userName"));
		m.put("userPhoto", other.get("userPhoto"));
		Map<String, Object> pos = positions.get(i(h.get("posId")));
		m.put("bossPosName", pos == null ? "" : pos.get("postName"));
		m.put("intervalTime", minutesSince(s(h.get("createDate"))));
		return m;
	}

	static void register() {
		// ---- company ----
		route(r -> user(r.get("userId")) == null ? err(1, "该用户不存在") : ok(companyOut(r.get("userId"))),
				"/company/getMyCompanyBaseInfo.do", "/company/getMyCompany.do");
		// a company page others open: no company there -> data null
		route(r -> ok(companies.containsKey(r.num("userId", 0)) ? companyOut(r.get("userId")) : null),
				"/jobFair/getCompanyDetailByAPPForSZ.do", "/jobFair/getJobFairCompanyDetailByAPP.do");
		route(r -> {
			Map<String, Object> u = user(r.get("userId"));
			if (u == null)
				return err(1, "该用户不存在");
			Map<String, Object> c = company(r.get("userId"));
			for (String k : new String[] { "userName", "wechat", "email" })
				if (r.params.containsKey(k))
					u.put(k, r.get(k));
			merge(c, r, "userId", "userName", "wechat");
			if (r.has("companyHighLight"))
				c.put("companyLables", r.get("companyHighLight"));
			// the app counts the company complete (key 23 "100") once its first step is saved
			if (r.path.endsWith("Step.do") || r.path.endsWith("/saveMyCompany.do"))
				c.put("done", true);
			Map<String, Object> d = companyOut(r.get("userId"));
			d.put("companyPer", companyPer(r.get("userId")));
			Map<String, Object> res = ok("保存成功", d);
			res.put("result", "保存成功");
			return res;
		}, "/company/saveMyCompany.do", "/company/updateMyCompany.do", "/company/saveMyCompanyByFirstStep.do",
				"/company/saveMyCompanyBySecondStep.do", "/company/saveMyCompanyByThirdStep.do",
				"/company/updateCompanyHighLight.do");
		route(r -> {
			List<Object> l = new ArrayList<>(); // companies hiring now (热招), newest first
			for (Integer uid : companies.keySet())
				if (!empty(companies.get(uid).get("companyShortName")) && i(companyOut(uid).get("hotPosCount")) > 0)
					l.add(0, companyOut(uid));
			return page(r, l);
		}, "/company/getCompanyHotListByPageForSZ.do", "/jobFair/getCompanyListByPageForSZ.do");

		// ---- positions ----
		route(r -> {
			if (user(r.get("userId")) == null)
				return err(1, "该用户不存在");
			Map<String, Object> p = r.has("posId") ? positions.get(r.num("posId", 0)) : null;
			if (p == null) {
				int id = id();
				p = rec("posId", id, "userId", r.num("userId", 0), "postName", null, "postTypeId", null,
						"postTypeName", null, "latestSalary", "0", "highestSalary", "0", "workYear", null, "degreeId",
						null, "degreeName", null, "cityId", null, "cityName", null, "workDes", null, "posStatus", 0,
						"hotFlag", 0, "createDate", AppServer.now());
				positions.put(id, p);
			} else if (!eq(p.get("userId"), r.get("userId"))) {
				return err(1, "无权修改该职位");
			}
			merge(p, r, "posId", "userId");
			p.put("updateDate", AppServer.now());
			return ok("保存成功", p.get("posId"));
		}, "/position/savePosition.do");
		route(r -> {
			Map<String, Object> p = positions.get(r.num("posId", 0));
			if (p == null)
				return err(1, "职位不存在");
			positions.remove(r.num("posId", 0));
			return ok("删除成功", null);
		}, "/position/deletePosition.do");
		route(r -> {
			Map<String, Object> p = positions.get(r.num("posId", 0));
			if (p == null)
				return err(1, "职位不存在");
			String st = r.has("posStatus") ? r.get("posStatus") : r.get("status");
			p.put("posStatus", st.isEmpty() ? (i(p.get("posStatus")) == 0 ? 2 : 0) : i(st));
			return ok("修改成功", p.get("posStatus"));
		}, "/position/updatePosStatus.do");
		route(r -> {
			Map<String, Object> p = positions.get(r.num("posId", 0));
			if (p == null)
				return err(1, "该职位不存在");
			return ok(posOut(p, r.has("personId") ? r.get("personId") : r.get("userId")));
		}, "/position/getPositionDetail.do", "/position/getPositionInfoDetail.do");
		route(r -> page(r, posOuts(where(openPositions(), p -> eq(p.get("userId"), r.get("userId"))), null)),
				"/position/getValidPositionListByUserId.do", "/position/getPositionsByUserId.do");
		route(r -> {
			List<Map<String, Object>> l = where(new ArrayList<>(positions.values()), p -> eq(p.get("userId"), r.get("userId")));
			return page(r, posOuts(l, null));
		}, "/position/getPositionListByUserId.do");
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> p : positions.values())
				if (eq(p.get("userId"), r.get("userId")))
					l.add(rec("posId", p.get("posId"), "postName", p.get("postName"), "dateDiffVal",
							diff(s(p.get("updateDate"))), "minutes", minutesSince(s(p.get("updateDate")))));
			return ok(l);
		}, "/position/getPositionDateDiffsByUserId.do");
		route(r -> {
			Map<String, Object> p = positions.get(r.num("posId", 0));
			if (p == null)
				return err(1, "职位不存在");
			p.put("updateDate", AppServer.now());
			return ok("刷新成功", diff(AppServer.now()));
		}, "/positionExt/savaRevertDate.do");
		route(r -> ok("同步成功", where(new ArrayList<>(positions.values()), p -> eq(p.get("userId"), r.get("userId"))).size()),
				"/exchange/synchronousPosition.do");

		// ---- search ----
		route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> p : openPositions()) {
				if (!match(r, p, "cityId", "cityId") || !match(r, p, "postTypeId", "postTypeId")
						|| !match(r, p, "hotFlag", "hotFlag") || !filters(r, p))
					continue;
				String kw = r.has("keyword") ? r.get("keyword") : r.get("postName");
				if (!kw.isEmpty() && !s(p.get("postName")).contains(kw) && !s(companyOut(p.get("userId")).get("companyShortName")).contains(kw))
					continue;
				l.add(posOut(p, r.get("userId")));
			}
			return page(r, l);
		}, "/search/searchPosition.do");
		route(r -> {
			Map<String, Object> res = hasResume(r.get("userId")) ? resume(r.get("userId")) : rec();
			List<String> sorts = new ArrayList<>(), cities = new ArrayList<>();
			for (String k : new String[] { "postTypeId", "secondJobIntentionId", "thirdJobIntentionId" })
				if (!empty(r.get(k)))
					sorts.add(r.get(k));
			for (String k : new String[] { "jobIntentionId", "secondJobIntentionId", "thirdJobIntentionId" })
				if (!empty(res.get(k)) && !sorts.contains(s(res.get(k))))
					sorts.add(s(res.get(k)));
			for (String k : new String[] { "cityId", "secondExpectCityId" })
				if (!empty(r.get(k)))
					cities.add(r.get(k));
			List<Map<String, Object>> l = new ArrayList<>(); // the positions matching the job intention (and city)
			for (Map<String, Object> p : openPositions())
				if ((sorts.isEmpty() || sorts.contains(s(p.get("postTypeId"))))
						&& (cities.isEmpty() || cities.contains(s(p.get("cityId")))) && filters(r, p))
					l.add(posOut(p, r.get("userId")));
			return page(r, l);
		}, "/search/searchPositionByAuto.do");
		route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> p : openPositions()) {
				Map<String, Object> u = user(p.get("userId")); // the company's current location
				String d = distance(r.get("lat"), r.get("lon"), u.get("lat"), u.get("lon"));
				if (d == null)
					continue;
				Map<String, Object> m = posOut(p, r.get("userId"));
				m.put("distance", d);
				l.add(m);
			}
			l.sort(Comparator.comparingDouble(m -> Double.parseDouble(s(m.get("distance")))));
			return page(r, l);
		}, "/search/searchNearPosition.do");
		route(r -> {
			// the app's 不限: salary 0, work year -2, degree 5, city 1000 (all of 海南)
			for (String[] kv : new String[][] { { "expectSalary", "0" }, { "userWorkYear", "-2" }, { "userDegreeId", "5" },
					{ "expectCityId", "1000" } })
				if (kv[1].equals(r.get(kv[0])))
					r.params.remove(kv[0]);
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> res : openResumes()) {
				if (!match(r, res, "jobIntentionId", "jobIntentionId", "secondJobIntentionId", "thirdJobIntentionId")
						|| !match(r, res, "expectCityId", "expectCityId", "secondExpectCityId")
						|| !inYears(r.num("userWorkYear", -2), res.get("userWorkYear")) || !match(r, res, "userDegreeId", "userDegreeId")
						|| !match(r, res, "expectSalary", "expectSalary") || !match(r, res, "hotFlag", "hotFlag"))
					continue;
				if (eq(res.get("userId"), r.get("userId")))
					continue; // not one's own
				l.add(resumeForCompany(res.get("userId"), r.get("userId")));
			}
			return page(r, l);
		}, "/search/searchResume.do");
		route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> res : openResumes()) {
				Map<String, Object> u = user(res.get("userId"));
				String d = distance(r.get("lat"), r.get("lon"), u.get("lat"), u.get("lon"));
				if (d == null)
					continue;
				Map<String, Object> m = resumeForCompany(res.get("userId"), r.get("userId"));
				m.put("distance", String.valueOf(Math.round(Double.parseDouble(d)))); // whole km: NearUserAdapter reads an int
				l.add(m);
			}
			l.sort(Comparator.comparingLong(m -> Long.parseLong(s(m.get("distance")))));
			return page(r, l);
		}, "/search/searchNearResume.do");

		// ---- favourites ----
		route(r -> {
			Map<String, Object> p = positions.get(r.num("posId", 0));
			if (p == null || user(r.get("userId")) == null)
				return err(1, "职位不存在");
			if (first(posFavs, f -> eq(f.get("userId"), r.get("userId")) && eq(f.get("posId"), r.get("posId"))) == null)
				posFavs.add(rec("id", id(), "userId", r.num("userId", 0), "posId", r.num("posId", 0), "createDate", AppServer.now()));
			return ok("收藏成功", null);
		}, "/favorite/savePositionFavorite.do");
		route(r -> {
			Map<String, Object> f = first(posFavs, x -> r.has("id") ? eq(x.get("id"), r.get("id"))
					: eq(x.get("userId"), r.get("userId")) && eq(x.get("posId"), r.get("posId")));
			if (f == null)
				return err(1, "没有收藏该职位");
			posFavs.remove(f);
			return ok("取消成功", null);
		}, "/favorite/deletePositionFavorite.do");
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> f : where(posFavs, x -> eq(x.get("userId"), r.get("userId")))) {
				Map<String, Object> p = positions.get(i(f.get("posId")));
				Map<String, Object> m = new java.util.LinkedHashMap<>(f);
				Map<String, Object> po = p == null ? null : posOut(p, r.get("userId"));
				m.put("positionDTO", po);
				m.put("dateDiffVal", po == null ? "" : po.get("dateDiffVal"));
				m.put("myUsers", p == null ? null : pub(p.get("userId")));
				l.add(m);
			}
			return page(r, l);
		}, "/favorite/getPositionFavoriteListByPage.do");
		route(r -> {
			if (user(r.get("userId")) == null || first(new ArrayList<>(resumes.values()), x -> eq(x.get("resId"), r.get("resId"))) == null)
				return err(1, "简历不存在");
			if (first(resumeFavs, f -> eq(f.get("userId"), r.get("userId")) && eq(f.get("resId"), r.get("resId"))) == null)
				resumeFavs.add(rec("id", id(), "userId", r.num("userId", 0), "resId", r.num("resId", 0), "posId",
						r.num("posId", 0), "createDate", AppServer.now()));
			return ok("收藏成功", null);
		}, "/resumeFav/saveResumeFavorite.do");
		route(r -> {
			Map<String, Object> f = first(resumeFavs, x -> eq(x.get("userId"), r.get("userId")) && eq(x.get("resId"), r.get("resId")));
			if (f == null)
				return err(1, "没有收藏该简历");
			resumeFavs.remove(f);
			return ok("取消成功", null);
		}, "/resumeFav/deleteResumeFavorite.do");
		route(r -> ok(first(resumeFavs, x -> eq(x.get("userId"), r.get("userId")) && eq(x.get("resId"), r.get("resId"))) != null ? 1 : 0),
				"/resumeFav/isResumeFavoriteExis.do");
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> f : where(resumeFavs, x -> eq(x.get("userId"), r.get("userId")))) {
				Map<String, Object> res = first(new ArrayList<>(resumes.values()), x -> eq(x.get("resId"), f.get("resId")));
				l.add(contact(f.get("posId"), res == null ? null : res.get("userId")));
			}
			return page(r, l);
		}, "/resumeFav/getResumeFavoriteListByPage.do");
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> f : where(friends, x -> eq(x.get("bossId"), r.get("userId"))))
				l.add(contact(f.get("posId"), f.get("personId")));
			return page(r, l);
		}, "/resumeFav/getResumeEasemobUserListByPage.do");

		// ---- friends / contacts ----
		route(r -> {
			String a = r.get("easemobUserName").toLowerCase(), b = r.get("friendUserName").toLowerCase();
			if (a.isEmpty() || b.isEmpty())
				return err(1, "缺少参数");
			Map<String, Object> f = first(friends, x -> (eq(x.get("easemobUserName"), a) && eq(x.get("friendUserName"), b))
					|| (eq(x.get("easemobUserName"), b) && eq(x.get("friendUserName"), a)));
			if (f == null) {
				f = rec("id", id(), "easemobUserName", a, "friendUserName", b, "posId", r.num("posId", 0), "createDate", AppServer.now());
				for (String n : new String[] { a, b })
					f.put(n.startsWith("b") ? "bossId" : "personId", i(n.substring(1)));
				friends.add(f);
			} else if (r.has("posId")) {
				f.put("posId", r.num("posId", 0));
			}
			return ok("添加成功", f.get("id"));
		}, "/friends/saveMakeFriends.do");
		route(r -> {
			Map<String, Object> f = first(friends, x -> eq(x.get("id"), r.get("id"))
					|| (eq(x.get("easemobUserName"), r.get("easemobUserName")) && eq(x.get("friendUserName"), r.get("friendUserName"))));
			if (f == null)
				return err(1, "联系人不存在");
			friends.remove(f);
			return ok("删除成功", null);
		}, "/friends/deleteFriends.do");
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> f : friends)
				if (eq(f.get("bossId"), r.get("userId")) || eq(f.get("personId"), r.get("userId"))
						|| eq(f.get("easemobUserName"), r.get("easemobUserName"))) {
					boolean boss = eq(f.get("bossId"), r.get("userId")) || s(r.get("easemobUserName")).startsWith("b");
					Object other = boss ? f.get("personId") : f.get("bossId");
					Map<String, Object> m = new java.util.LinkedHashMap<>(f);
					Map<String, Object> u = pub(other);
					m.put("userId", other);
					m.put("userName", u.get("userName"));
					m.put("userPhoto", u.get("userPhoto"));
					m.put("easemobUserName", (boss ? "p" : "b") + other);
					m.put("myUsers", u);
					Map<String, Object> p = positions.get(i(f.get("posId")));
					m.put("postName", p == null ? "" : p.get("postName"));
					l.add(m);
				}
			return page(r, l);
		}, "/friends/getMakeFriendsListByPage.do", "/getMyContacts.do", "/getMyLatestContacts.do");

		// ---- trends (求知) ----
		route(r -> ok("保存成功", history(r, "person").get("id")), "/history/savePersonalHistory.do",
				"/history/savePersonalHistoryByPublishPos.do");
		route(r -> ok("保存成功", history(r, "boss").get("id")), "/boss/saveBossHistory.do",
				"/boss/saveBossHistoryByPublishPos.do");
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> h : histories)
				if (eq(h.get("side"), "person") && eq(h.get("personId"), r.get("personId")))
					l.add(0, historyOut(h, false));
			return page(r, l);
		}, "/history/getPersonalHistoryListByPage.do");
		route(r -> ok(where(histories, h -> eq(h.get("side"), "person") && eq(h.get("personId"), r.get("personId"))).size()),
				"/history/getPersonalHistoryListCount.do");
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> h : histories)
				if (eq(h.get("side"), "boss") && eq(h.get("bossId"), r.get("bossId")))
					l.add(0, historyOut(h, true));
			return page(r, l);
		}, "/boss/getBossHistoryListByPage.do");
		route(r -> {
			List<Map<String, Object>> l = where(histories, h -> eq(h.get("side"), "boss") && eq(h.get("bossId"), r.get("bossId")));
			if (l.isEmpty())
				return ok(0); // none: the app shows 暂无新消息
			int[] n = new int[3];
			for (Map<String, Object> h : l)
				n[Math.min(2, Math.max(0, i(h.get("operateType"))))]++;
			return ok(rec("zero", n[0], "one", n[1], "two", n[2], "count", l.size()));
		}, "/boss/getBossHistoryListCount.do");

		// ---- interviews ----
		route(r -> {
			Map<String, Object> e = AppServer.need(r, "bossId", "personId");
			if (e != null)
				return e;
			Map<String, Object> iv = rec("id", id(), "bossId", r.num("bossId", 0), "personId", r.num("personId", 0),
					"posId", r.num("posId", 0), "interViewAddress", "", "interViewRemark", "", "interViewTime", "",
					"interViewYear", "", "interViewMonth", "", "interViewDay", "", "interViewHour", "",
					"interViewStatus", 1, "cancelReason", "", "createDate", AppServer.now());
			merge(iv, r, "id", "bossId", "personId", "posId");
			interviews.add(iv);
			tips.add(rec("id", id(), "userId", iv.get("personId"), "title", "您收到一个面试邀请", "subTitle",
					s(iv.get("interViewAddress")), "createDate", AppServer.now(), "picUrl", "", "forwardUrl", "", "isRead", 0));
			return ok("面试邀请已发送", rec("id", iv.get("id")));
		}, "/interview/saveBossInterview.do");
		route(r -> {
			Map<String, Object> iv = first(interviews, x -> eq(x.get("id"), r.get("id")));
			if (iv == null)
				return err(1, "面试不存在");
			String op = r.get("operateType");
			int st = op.equals("confirm") ? 2 : op.equals("refuse") ? 3 : op.equals("cancel") ? 4
					: op.equals("finish") || op.equals("interviewed") ? 5 : r.num("operateType", i(iv.get("interViewStatus")));
			iv.put("interViewStatus", st);
			if (r.has("cancelReason"))
				iv.put("cancelReason", r.get("cancelReason"));
			return ok("操作成功", st);
		}, "/interview/updateBossInterview.do");
		route(r -> interviewList(r, "bossId", false), "/interview/getBossInterviewListByBossId.do");
		route(r -> interviewList(r, "bossId", true), "/interview/getALLBossInterviewListByBossId.do");
		route(r -> interviewList(r, "personId", false), "/interview/getBossInterviewListByUserId.do");
		route(r -> interviewList(r, "personId", true), "/interview/getALLBossInterviewListByUserId.do");
		route(r -> {
			Map<String, Object> iv = first(interviews, x -> eq(x.get("id"), r.get("id")));
			return iv == null ? err(1, "面试不存在") : ok(interviewOut(iv));
		}, "/interview/getBossInterviewDetail.do");
		route(r -> {
			Map<String, Object> last = null;
			for (Map<String, Object> iv : interviews)
				if (eq(iv.get("bossId"), r.get("bossId")) && eq(iv.get("personId"), r.get("personId"))
						&& (!r.has("posId") || eq(iv.get("posId"), r.get("posId"))))
					last = iv;
			return ok(last == null ? null : interviewOut(last));
		}, "/interview/getBossInterviewByBossIdAndPosId.do");
		route(r -> {
			Map<String, Map<String, Object>> days = new java.util.TreeMap<>();
			for (Map<String, Object> iv : interviews)
				if (eq(iv.get("bossId"), r.get("bossId")) && eq(iv.get("interViewYear"), r.get("interViewYear"))
						&& i(iv.get("interViewMonth")) == r.num("interViewMonth", -1) && i(iv.get("interViewStatus")) <= 2) {
					Map<String, Object> d = days.computeIfAbsent(s(iv.get("interViewDay")),
							k -> rec("interViewDay", k, "viewCount", 0));
					d.put("viewCount", i(d.get("viewCount")) + 1);
				}
			return ok(new ArrayList<>(days.values()));
		}, "/interview/getBossInterviewByGroup.do");
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> iv : interviews)
				if (eq(iv.get("bossId"), r.get("bossId")) && eq(iv.get("interViewYear"), r.get("interViewYear"))
						&& i(iv.get("interViewMonth")) == r.num("interViewMonth", -1)
						&& i(iv.get("interViewDay")) == r.num("interViewDay", -1))
					l.add(interviewOut(iv));
			return ok(l);
		}, "/interview/getBossInterviewListByToday.do");
	}

	/** A favourite / contact row: the resume in myResumeDTO and the position named. */
	static Map<String, Object> contact(Object posId, Object personId) {
		Map<String, Object> m = rec("posId", i(posId));
		Map<String, Object> p = positions.get(i(posId));
		m.put("postName", p == null ? "" : p.get("postName"));
		if (personId == null) {
			m.put("myResumeDTO", null);
			return m;
		}
		Map<String, Object> res = resumeForCompany(personId, null);
		res.put("posId", i(posId));
		res.put("postName", m.get("postName"));
		m.put("myResumeDTO", res);
		m.put("userId", personId);
		m.put("resId", res.get("resId"));
		return m;
	}
}
