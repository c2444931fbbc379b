/* Stand-in for the app's server: accounts, dictionaries, resumes and experiences. */
package server;

import static server.AppServer.err;
import static server.AppServer.need;
import static server.AppServer.ok;
import static server.AppServer.route;
import static server.Store.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AccountRoutes {

	/** The SMS code a request carries, under whichever name the screen sends it. */
	static String smsCode(AppServer.Req r) {
		for (String k : new String[] { "code", "validCode", "checkCode", "smsCode", "verifyCode", "msgCode" })
			if (r.has(k))
				return r.get(k);
		return "";
	}

	static boolean codeOk(AppServer.Req r) {
		String sent = AppServer.SMS.get(r.get("mobile"));
		return sent != null && sent.equals(smsCode(r));
	}

	/** The login answer: the user with roles' completion and chat ids. */
	static Map<String, Object> loginData(Map<String, Object> u) {
		Map<String, Object> d = new java.util.LinkedHashMap<>(u);
		d.put("resumePer", resumePer(u.get("userId")));
		d.put("companyPer", companyPer(u.get("userId")));
		d.put("easemobList", easemobList(u.get("userId")));
		return d;
	}

	static void register() {
		// ---- account ----
		route(r -> {
			Map<String, Object> e = need(r, "mobile");
			if (e != null)
				return e;
			if (userByMobile(r.get("mobile")) != null)
				return err(1, "该手机号已注册");
			AppServer.issueSms(r.get("mobile"));
			return ok("验证码已发送", null);
		}, "/message/sendMessage.do");
		route(r -> {
			Map<String, Object> e = need(r, "mobile");
			if (e != null)
				return e;
			if (userByMobile(r.get("mobile")) == null)
				return err(1, "该用户不存在");
			AppServer.issueSms(r.get("mobile"));
			return ok("验证码已发送", null);
		}, "/message/sendPasswordMessage.do");
		route(r -> {
			Map<String, Object> e = need(r, "mobile");
			if (e != null)
				return e;
			return userByMobile(r.get("mobile")) != null ? err(1, "该手机号已注册") : ok("该手机号可以注册", 0);
		}, "/user/checkMobileExist.do");
		route(r -> {
			Map<String, Object> e = need(r, "mobile", "password");
			if (e != null)
				return e;
			if (userByMobile(r.get("mobile")) != null)
				return err(1, "该手机号已注册");
			if (!codeOk(r))
				return err(2, "验证码不正确");
			AppServer.SMS.remove(r.get("mobile"));
			Map<String, Object> u = newUser(r.get("mobile"), r.get("password"));
			for (String k : new String[] { "userName", "email", "deviceToken" })
				if (r.has(k))
					u.put(k, r.get(k));
			u.put("deviceInfo", r.get("deviceInfo"));
			return ok("注册成功", loginData(u));
		}, "/user/userRegister.do");
		route(r -> {
			Map<String, Object> e = need(r, "mobile", "password");
			if (e != null)
				return e;
			Map<String, Object> u = userByMobile(r.get("mobile"));
			if (u == null)
				return err(1, "该用户不存在");
			if (!eq(u.get("password"), r.get("password")))
				return err(2, "密码不正确");
			if (i(u.get("status")) == 2)
				return err(3, "对不起，您的账号已被冻结！");
			u.put("loginCount", i(u.get("loginCount")) + 1);
			u.put("lastLoginDate", AppServer.now());
			u.put("deviceInfo", r.get("deviceInfo"));
			if (r.has("deviceToken"))
				u.put("deviceToken", r.get("deviceToken"));
			return ok("登录成功", loginData(u));
		}, "/user/userLogin.do", "/exchange/oldUserLogin.do");
		route(r -> {
			Map<String, Object> e = need(r, "mobile");
			if (e != null)
				return e;
			if (userByMobile(r.get("mobile")) == null)
				return err(1, "该用户不存在");
			return codeOk(r) ? ok("验证成功", null) : err(2, "验证码不正确");
		}, "/user/checkPassword.do");
		route(r -> {
			String pw = r.has("newPassword") ? r.get("newPassword") : r.get("password");
			if (!r.has("mobile") || pw.isEmpty())
				return err(1, "缺少参数");
			Map<String, Object> u = userByMobile(r.get("mobile"));
			if (u == null)
				return err(1, "该用户不存在");
			if (!smsCode(r).isEmpty() && !codeOk(r))
				return err(2, "验证码不正确");
			AppServer.SMS.remove(r.get("mobile"));
			u.put("password", pw);
			return ok("密码重置成功", loginData(u));
		}, "/user/resetPassword.do");
		route(r -> {
			Map<String, Object> u = user(r.get("userId"));
			if (u == null)
				return err(1, "该用户不存在");
			String old = r.has("oldPassword") ? r.get("oldPassword") : r.get("oldPwd");
			String pw = r.has("newPassword") ? r.get("newPassword") : r.has("newPwd") ? r.get("newPwd") : r.get("password");
			if (pw.isEmpty())
				return err(1, "缺少参数password");
			if (!old.isEmpty() && !eq(u.get("password"), old))
				return err(2, "原密码不正确");
			u.put("password", pw);
			return ok("修改成功", null);
		}, "/user/updatePassword.do");
		route(r -> {
			Map<String, Object> u = user(r.get("userId"));
			if (u == null)
				return err(1, "该用户不存在");
			u.put("loginCount", i(u.get("loginCount")) + 1);
			return ok(u.get("loginCount"));
		}, "/user/updateLoginCount.do");
		route(r -> {
			Map<String, Object> u = user(r.get("userId"));
			if (u == null)
				return err(1, "该用户不存在");
			u.put("deviceToken", null);
			return ok("已退出", null);
		}, "/send/deleteSendDeviceToken.do");
		route(r -> {
			Map<String, Object> u = user(r.get("userId"));
			if (u == null)
				return err(1, "该用户不存在");
			u.put("sendAppType", r.get("sendAppType"));
			return ok(null);
		}, "/user/updateSendAppType.do");
		route(r -> {
			Map<String, Object> u = user(r.get("userId"));
			if (u == null)
				return err(1, "该用户不存在");
			u.put("lat", r.get("lat"));
			u.put("lon", r.get("lon"));
			return ok(null);
		}, "/user/updateLonLat.do");
		route(r -> user(r.get("userId")) == null ? err(1, "该用户不存在")
				: ok(rec("resumePer", resumePer(r.get("userId")), "companyPer", companyPer(r.get("userId")))),
				"/user/getStatFulfillPer.do");
		route(r -> user(r.get("userId")) == null ? err(1, "该用户不存在") : ok(i(resumePer(r.get("userId")))),
				"/user/getResumeStatFulfillPer.do");

		// ---- dictionaries ----
		route(r -> {
			List<Object> l = new ArrayList<>();
			boolean hn = r.path.endsWith("ByHN.do");
			for (String[] c : cities)
				if (!hn || c[0].equals("46") || c[1].equals("46"))
					l.add(rec("id", c[0], "cityId", c[0], "supId", c[1], "cityName", c[2], "iGrade", i(c[3])));
			return ok(l);
		}, "/dic/getDicCityList.do", "/dic/getDicCityListByHN.do");
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (String[] s : jobSorts)
				l.add(rec("id", s[0], "sortId", s[0], "superCode", s[1].equals("0") ? "" : s[1], "supCode",
						s[1].equals("0") ? "" : s[1], "sortName", s[2], "iGrade", i(s[3])));
			return ok(l);
		}, "/dic/getDicJobSortList.do");
		route(r -> ok(sortTree("0")), "/dic/getDicJobSortNewListByCustomII.do");
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (String[] d : degrees)
				l.add(rec("id", d[0], "degreeId", d[0], "degreeName", d[1], "degree", d[1]));
			return ok(l);
		}, "/dic/getDicDegreeList.do");
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (String[] c : callings)
				l.add(rec("id", c[0], "callingName", c[1], "PName", c[1]));
			return ok(l);
		}, "/dic/getDicCallingsList.do");
		route(r -> {
			String type = r.path.contains("Company") ? "2" : "1";
			List<Object> l = new ArrayList<>();
			for (String[] h : highlights)
				if (h[0].equals(type))
					l.add(rec("id", h[1], "highLightsValue", h[2]));
			return ok(l);
		}, "/dic/getDicHighLightsList.do", "/dic/getCompanyDicHighLightsList.do");
		route(r -> {
			String type = r.path.contains("Boss") ? "2" : "1";
			List<Object> l = new ArrayList<>();
			for (String[] g : greets)
				if (g[0].equals(type))
					l.add(rec("id", i(g[1]), "greetType", i(g[0]), "greetValue", g[2]));
			return ok(l);
		}, "/dic/getDicGreetList.do", "/dic/getBossDicGreetList.do");
		route(r -> ok(rec("jobSortVer", "1", "cityVer", "1", "degreeVer", "1", "callingVer", "1", "appVer", "",
				"appLog", "")), "/dic/getVersionSet.do");
		route(r -> ok(rec("appVer", AppServer.appVer, "appLog", AppServer.appLog)), "/dic/getAPPVersion.do");

		// ---- resume ----
		route(r -> {
			if (user(r.get("userId")) == null)
				return err(1, "该用户不存在");
			return ok(r.has("bossId") ? resumeForCompany(r.get("userId"), r.get("bossId")) : resumeOut(r.get("userId"), null));
		}, "/resume/getUserBaseInfo.do", "/resume/getUserBaseExp.do", "/getPersonInfo.do", "/getPersonExperience.do");
		route(r -> {
			Map<String, Object> u = user(r.get("userId"));
			if (u == null)
				return err(1, "该用户不存在");
			Map<String, Object> res = resume(r.get("userId"));
			for (String k : new String[] { "userName", "wechat", "email", "mobile" })
				if (r.params.containsKey(k))
					u.put(k, r.get(k));
			merge(res, r, "userId", "userName", "wechat", "email", "mobile", "bossId");
			if (r.path.endsWith("ThirdStep.do") || r.path.endsWith("ByOne.do") || r.path.endsWith("/saveMyResume.do"))
				res.put("done", true);
			Map<String, Object> d = resumeOut(r.get("userId"), null);
			d.put("resumePer", resumePer(r.get("userId")));
			return ok("保存成功", d);
		}, "/resume/saveMyResume.do", "/resume/updateMyResume.do", "/resume/updateEXChangeMyResume.do",
				"/resume/saveMyResumeByOne.do", "/resume/saveMyResumeByFirstStep.do",
				"/resume/saveMyResumeBySecondStep.do", "/resume/saveMyResumeByThirdStep.do",
				"/resume/updateJobIntention.do", "/resume/updateWorkStatus.do", "/resume/updateSelfIntroduce.do",
				"/resume/updateHighLightLable.do", "/resume/updateHighLightDes.do", "/resume/updateHideOrOpen.do",
				"/exchange/exchangeResume.do");
		exp("/workExp/saveMyWorkExp.do", "/workExp/deleteMyWorkExp.do", works, "workExpId",
				new String[] { "companyName", "postId", "posIdName", "postName", "deptName", "startTime", "endTime",
						"workDes", "isHiden" });
		exp("/education/saveEducation.do", "/education/deleteMyEducation.do", edus, "eduId",
				new String[] { "schoolName", "subjectName", "degreeId", "degreeName", "startTime", "endTime" });
		exp("/project/saveMyProject.do", "/project/deleteMyProject.do", projects, "projectId",
				new String[] { "projectName", "dutyDes", "projectDes", "startTime", "endTime" });
	}

	/** One level of the job sort tree (superList inside each). */
	static List<Object> sortTree(String sup) {
		List<Object> l = new ArrayList<>();
		for (String[] s : jobSorts)
			if (s[1].equals(sup))
				l.add(rec("id", s[0], "sortId", s[0], "sortName", s[2], "iGrade", i(s[3]), "superList", sortTree(s[0])));
		return l;
	}

	/** Save (create or update by id) and delete of one kind of experience. */
	static void exp(String save, String delete, List<Map<String, Object>> list, String idAlias, String[] fields) {
		route(r -> {
			if (user(r.get("userId")) == null)
				return err(1, "该用户不存在");
			String id = r.has("id") ? r.get("id") : r.get(idAlias);
			Map<String, Object> m = id.isEmpty() ? null : first(list, x -> eq(x.get("id"), id));
			if (m == null) {
				m = rec("id", id(), "userId", i(r.get("userId")));
				for (String f : fields)
					m.put(f, null);
				list.add(m);
			}
			merge(m, r, "id", idAlias, "userId");
			if (!hasResume(r.get("userId")))
				resume(r.get("userId"));
			return ok("保存成功", m.get("id"));
		}, save);
		route(r -> {
			String id = r.has("id") ? r.get("id") : r.has(idAlias) ? r.get(idAlias) : r.get("delId");
			Map<String, Object> m = first(list, x -> eq(x.get("id"), id));
			if (m == null)
				return err(1, "记录不存在");
			list.remove(m);
			return ok("删除成功", null);
		}, delete);
	}
}
