/* Stand-in for the app's server: uploads, talk circle, tips, greetings, reports, shares, tasks, rights, orders, pages. */
package server;

import static server.AppServer.err;
import static server.AppServer.esc;
import static server.AppServer.html;
import static server.AppServer.ok;
import static server.AppServer.page;
import static server.AppServer.route;
import static server.Store.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MiscRoutes {

	/** The first uploaded file of a request, stored under dir; null when none came. */
	static String upload(AppServer.Req r, String dir) {
		for (Map.Entry<String, byte[]> f : r.files.entrySet())
			return AppServer.saveUpload(dir, r.fileNames.get(f.getKey()), f.getValue());
		return null;
	}

	static Map<String, Object> talkOut(Map<String, Object> t) {
		Map<String, Object> m = new java.util.LinkedHashMap<>(t);
		m.put("talkReplyList", where(replies, x -> eq(x.get("talkId"), t.get("talkId"))));
		m.put("talkPraiseList", where(praises, x -> eq(x.get("talkId"), t.get("talkId"))));
		m.put("myUsers", pub(t.get("userId")));
		return m;
	}

	static Map<String, Object> rights(Object userId) {
		Map<String, Object> rt = Store.rights.get(i(userId));
		if (rt == null && user(userId) != null) {
			rt = rec("userId", i(userId), "balance", 0, "maxResumeNum", 0, "maxMobileNum", 0, "days", 0, "resumeDay", 0, "points", 0);
			Store.rights.put(i(userId), rt);
		}
		return rt;
	}

	/** A task's points, once a day per task type. */
	static Map<String, Object> task(AppServer.Req r, String type, int points) {
		Map<String, Object> rt = rights(r.get("userId"));
		if (rt == null)
			return err(1, "该用户不存在");
		String day = AppServer.today();
		if (first(signs, x -> eq(x.get("userId"), r.get("userId")) && eq(x.get("type"), type) && eq(x.get("day"), day)) != null)
			return err(1, "今日已完成该任务");
		signs.add(rec("userId", i(r.get("userId")), "type", type, "taskType", r.get("taskType"), "day", day, "points", points));
		rt.put("points", i(rt.get("points")) + points);
		return ok("积分+" + points, rt.get("points"));
	}

	static List<Object> packageList(String kind) {
		List<Object> l = new ArrayList<>();
		for (String[] p : packages)
			if (p[0].equals(kind))
				l.add(rec("id", i(p[1]), "packageItemId", i(p[1]), "packageId", i(p[2]), "packageTypeId", i(p[3]),
						"packageName", p[4], "packageItemName", p[5], "packageItemPrice", Double.parseDouble(p[6]),
						"packageItemB1", p[7], "packageItemB2", p[8], "packageItemB3", p[9], "state", 1));
		return l;
	}

	static List<Object> orderList(Object userId, String kind) {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> o : orders)
			if (eq(o.get("userId"), userId) && (kind == null || eq(o.get("kind"), kind)) && i(o.get("status")) != 0) // 已支付的才是购买记录
				l.add(0, new java.util.LinkedHashMap<>(o));
		return l;
	}

	static void register() {
		// ---- uploads ----
		route(r -> {
			Map<String, Object> u = user(r.get("userId"));
			if (u == null)
				return err(1, "该用户不存在");
			String type = r.has("type") ? r.get("type") : "comLogo";
			String path = upload(r, type);
			if (path == null)
				return err(1, "请选择图片");
			if (type.equals("comLogo"))
				company(r.get("userId")).put("comLogo", path);
			else
				u.put("userPhoto", path);
			return ok("上传成功", path);
		}, "/pic/androidUpload.do", "/uploadCompanyPhoto.do");
		route(r -> {
			if (user(r.get("bossId")) == null)
				return err(1, "该用户不存在");
			String path = upload(r, "authReal");
			if (path == null)
				return err(1, "请选择图片");
			Map<String, Object> a = first(authReals, x -> eq(x.get("bossId"), r.get("bossId")));
			if (a == null) {
				a = rec("id", id(), "bossId", i(r.get("bossId")), "bossStatus", 1, "cardPicUrl", path);
				authReals.add(a);
			}
			a.put("cardPicUrl", path);
			a.put("bossStatus", 1); // 待审核
			return ok("上传成功", path);
		}, "/authReal/upload.do");
		route(r -> {
			if (user(r.get("userId")) == null)
				return err(1, "该用户不存在");
			String path = upload(r, "userStyle");
			if (path == null)
				return err(1, "请选择图片");
			Map<String, Object> st = rec("id", id(), "userId", i(r.get("userId")), "styleType", r.get("styleType"),
					"photo", path, "photoMin", path, "photoMax", path, "uploadDate", AppServer.now());
			styles.add(st);
			return ok("上传成功", st);
		}, "/styleUpload/upload.do");
		route(r -> ok(styleList(r.get("userId"), r.has("styleType") ? r.get("styleType") : null)), "/userStyle/getUserStyleList.do");
		route(r -> {
			Map<String, Object> st = first(styles, x -> eq(x.get("id"), r.get("delId")));
			if (st == null)
				return err(1, "照片不存在");
			styles.remove(st);
			return ok("删除成功", null);
		}, "/userStyle/deleteUserStyle.do");

		// ---- talk circle ----
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> t : talks)
				l.add(0, talkOut(t));
			return page(r, l);
		}, "/talkCircle/getTalkCircleListByPage.do");
		route(r -> {
			if (user(r.get("userId")) == null)
				return err(1, "该用户不存在");
			Map<String, Object> m = pub(r.get("userId"));
			m.put("talkCount", where(talks, t -> eq(t.get("userId"), r.get("userId"))).size());
			m.put("newCount", where(replies, x -> eq(x.get("receiveUserId"), r.get("userId")) && i(x.get("isRead")) == 0).size());
			return ok(m);
		}, "/getUserCircle.do");
		route(r -> {
			if (user(r.get("userId")) == null)
				return err(1, "该用户不存在");
			String content = r.has("talkContent") ? r.get("talkContent") : r.get("content");
			if (content.isEmpty() && r.files.isEmpty())
				return err(1, "说说内容不能为空");
			int id = id();
			List<Map<String, Object>> photos = new ArrayList<>();
			for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
				String path = "/" + AppServer.saveUpload("talk", r.fileNames.get(f.getKey()), f.getValue());
				photos.add(rec("id", id(), "talkId", id, "userId", i(r.get("userId")), "photo", path, "photoMin", path,
						"photoMax", path, "uploadDate", AppServer.now()));
			}
			Map<String, Object> t = rec("talkId", id, "userId", i(r.get("userId")), "talkContent", content,
					"createDate", AppServer.now(), "updateDate", AppServer.now(), "talkStatus", 1, "talkPhotoList", photos);
			talks.add(t);
			return ok("发表成功", talkOut(t));
		}, "/sendShuoshuo.do");
		route(r -> {
			Map<String, Object> t = first(talks, x -> eq(x.get("talkId"), r.get("talkId")));
			if (t == null)
				return err(1, "说说不存在");
			Map<String, Object> pr = first(praises, x -> eq(x.get("talkId"), r.get("talkId")) && eq(x.get("praiseUserId"), r.get("praiseUserId")));
			if (pr != null) {
				praises.remove(pr);
				return ok("取消点赞", 0);
			}
			praises.add(rec("id", id(), "talkId", i(r.get("talkId")), "userId", i(t.get("userId")), "praiseUserId",
					i(r.get("praiseUserId")), "praiseUserName", s(userName(r.get("praiseUserId"))), "createDate", AppServer.now(), "isRead", 0));
			return ok("点赞成功", 1);
		}, "/talkPraise/saveTalkPraise.do");
		route(r -> {
			Map<String, Object> t = first(talks, x -> eq(x.get("talkId"), r.get("talkId")));
			if (t == null)
				return err(1, "说说不存在");
			if (!r.has("replyContent"))
				return err(1, "评论内容不能为空");
			Map<String, Object> rp = rec("replyId", id(), "talkId", i(r.get("talkId")), "userId", i(t.get("userId")),
					"replyUserId", i(r.get("replyUserId")), "replyUserName", s(userName(r.get("replyUserId"))),
					"receiveUserId", i(r.get("receiveUserId")), "receiveUserName", s(userName(r.get("receiveUserId"))),
					"replyContent", r.get("replyContent"), "replyDate", AppServer.now(), "isRead", 0);
			replies.add(rp);
			t.put("updateDate", AppServer.now());
			return ok("评论成功", rp);
		}, "/talkReply/saveTalkReply.do");
		route(r -> {
			int n = 0;
			for (Map<String, Object> x : replies)
				if ((eq(x.get("receiveUserId"), r.get("userId")) || eq(x.get("userId"), r.get("userId"))) && i(x.get("isRead")) == 0 && !eq(x.get("replyUserId"), r.get("userId")))
					n++;
			for (Map<String, Object> x : praises)
				if (eq(x.get("userId"), r.get("userId")) && i(x.get("isRead")) == 0 && !eq(x.get("praiseUserId"), r.get("userId")))
					n++;
			return ok(n);
		}, "/getNewDynamics.do");
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (List<Map<String, Object>> src : java.util.Arrays.asList(replies, praises))
				for (Map<String, Object> x : src)
					if (eq(x.get("userId"), r.get("userId")) || eq(x.get("receiveUserId"), r.get("userId"))) {
						x.put("isRead", 1);
						Map<String, Object> m = new java.util.LinkedHashMap<>(x);
						Map<String, Object> t = first(talks, y -> eq(y.get("talkId"), x.get("talkId")));
						m.put("talkContent", t == null ? "" : t.get("talkContent"));
						l.add(m);
					}
			return page(r, l);
		}, "/getMyDynamics.do");
		route(r -> {
			Map<String, Object> m = resumeOut(r.get("userId"), null);
			m.put("talkList", where(talks, t -> eq(t.get("userId"), r.get("userId"))));
			return user(r.get("userId")) == null ? err(1, "该用户不存在") : ok(m);
		}, "/searchPerson.do");

		// ---- system tips ----
		route(r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> t : tips)
				if (eq(t.get("userId"), r.get("userId"))) {
					t.put("isRead", 1);
					l.add(0, new java.util.LinkedHashMap<>(t));
				}
			return page(r, l);
		}, "/myTip/getMyTips.do");
		route(r -> {
			List<Map<String, Object>> l = where(tips, t -> eq(t.get("userId"), r.get("userId")) && i(t.get("isRead")) == 0);
			Map<String, Object> res = ok(l.isEmpty() ? null : l.get(l.size() - 1));
			res.put("count", l.size());
			return res;
		}, "/myTip/getUnReadMyTips.do");
		route(r -> {
			Map<String, Object> t = first(tips, x -> eq(x.get("id"), r.get("id")));
			return t == null ? html("系统消息", "<p>消息不存在</p>")
					: html(esc(t.get("title")), "<p>" + esc(t.get("subTitle")) + "</p><p>" + esc(t.get("createDate")) + "</p>");
		}, "/myTip/shareMyTip.do");

		// ---- greetings ----
		route(r -> {
			if (user(r.get("userId")) == null)
				return err(1, "该用户不存在");
			Map<String, Object> g = first(userGreets, x -> eq(x.get("userId"), r.get("userId")) && eq(x.get("greetType"), r.get("greetType")));
			if (g == null) {
				g = rec("id", id(), "userId", i(r.get("userId")), "greetType", r.num("greetType", 1), "greetId", "", "greetValue", "", "isOpen", "1");
				userGreets.add(g);
			}
			for (String k : new String[] { "greetId", "greetValue", "isOpen" })
				if (r.params.containsKey(k))
					g.put(k, r.get(k));
			return ok("保存成功", g);
		}, "/greet/saveOrUpdateUserGreet.do");

		// ---- reports, feedback, shares, exchanges ----
		route(r -> {
			if (!r.has("posId") || !r.has("reportReason"))
				return err(1, "请选择举报原因");
			if (first(reports, x -> eq(x.get("reportUserId"), r.get("reportUserId")) && eq(x.get("posId"), r.get("posId"))) != null)
				return err(1, "您已举报过该职位");
			Map<String, Object> m = rec("id", id(), "createDate", AppServer.now());
			merge(m, r);
			reports.add(m);
			return ok("举报成功", m.get("id"));
		}, "/report/savePosReport.do");
		route(r -> {
			Map<String, Object> m = rec("id", id(), "createDate", AppServer.now());
			merge(m, r);
			feedbacks.add(m);
			// data 100: saved (the help desk's HelpEdkChatDao reads it)
			return ok("感谢您的反馈", 100);
		}, "/feedback/saveFeedback.do");
		route(r -> {
			Map<String, Object> m = rec("id", id(), "createDate", AppServer.now());
			merge(m, r);
			shares.add(m);
			return ok(null);
		}, "/share/saveShareHistory.do");
		route(r -> {
			int resumeCount = 0, disCount = 0;
			for (Map<String, Object> sh : shares)
				if (eq(sh.get("shareId"), r.get("shareId"))) {
					if (s(sh.get("shareType")).contains("resume"))
						resumeCount++;
					else
						disCount++;
				}
			return ok(rec("shareId", r.get("shareId"), "shareResumeCount", String.valueOf(resumeCount), "shareDisCount", String.valueOf(disCount)));
		}, "/share/getSharesByShareId.do");
		route(r -> task(r, "shareZB", 1), "/share/saveShareGetZBHistory.do");
		route(r -> {
			Map<String, Object> m = rec("id", id(), "createDate", AppServer.now());
			merge(m, r);
			exchanges.add(m);
			return ok("保存成功", m.get("id"));
		}, "/exchangeRecord/saveExchangeRecord.do");

		// ---- tasks / points ----
		route(r -> task(r, r.path.substring(6, r.path.length() - 3), 5), "/task/signShareResume.do",
				"/task/signNewCompany.do", "/task/signNewResume.do", "/task/signSharePos.do");

		// ---- rights ----
		route(r -> {
			Map<String, Object> rt = rights(r.get("userId"));
			return rt == null ? err(1, "该用户不存在") : ok(rt);
		}, "/rights/getMemberRightsByUserId.do", "/rights/saveMemberRights.do");
		route(r -> history(r, calls, "2"), "/call/isCallMobileHistoryExis.do");
		route(r -> history(r, views, "1"), "/viewResume/isViewResumeHistoryExis.do");
		route(r -> {
			Map<String, Object> rt = rights(r.get("bossId"));
			if (rt == null)
				return err(1, "该用户不存在");
			boolean call = r.get("operType").equals("2");
			List<Map<String, Object>> l = call ? calls : views;
			if (first(l, x -> eq(x.get("bossId"), r.get("bossId")) && eq(x.get("userId"), r.get("userId"))) == null) {
				String key = call ? "maxMobileNum" : "maxResumeNum";
				if (i(rt.get(key)) > 0)
					rt.put(key, i(rt.get(key)) - 1);
				else if (i(rt.get("balance")) > 0)
					rt.put("balance", i(rt.get("balance")) - 1);
				else
					return err(2, "您的直币不足，请先充值"); // the app: 0 added, 1 seen before, others short
				l.add(rec("bossId", i(r.get("bossId")), "userId", i(r.get("userId")), "createDate", AppServer.now()));
			}
			return ok("成功", rt);
		}, "/rights/processMemberRights.do");

		// ---- packages and orders (created unpaid) ----
		route(r -> ok(packageList("boss")), "/package/getPayPackageListForBoss");
		route(r -> ok(packageList("rmb")), "/package/getPayPackageRMBListForBoss");
		route(r -> ok(packageList("resume")), "/package/getPayPackageListForResume");
		route(r -> {
			String[] p = pkg(r.get("packageItemId"));
			if (p == null)
				return err(1, "套餐不存在");
			if (user(r.get("userId")) == null)
				return err(1, "该用户不存在");
			String no = "HN" + System.currentTimeMillis() + id();
			Map<String, Object> o = rec("id", id(), "orderNo", no, "userId", i(r.get("userId")), "userType", r.get("userType"),
					"kind", p[0], "packageItemId", i(p[1]), "packageId", i(p[2]), "packageName", p[4], "packageItemName", p[5],
					"orderName", p[4] + " " + p[5], "packageItemPrice", Double.parseDouble(p[6]), "packageItemB1", p[7],
					"packageItemB2", p[8], "packageItemB3", p[9], "payWay", r.path.startsWith("/wx") ? "wx" : "alipay",
					"orderTime", AppServer.now(), "createDate", AppServer.now(), "startDate", AppServer.today(),
					"endDate", AppServer.today(), "status", 0, "orderState", 0);
			orders.add(o);
			if (r.path.startsWith("/wx"))
				return ok("订单已生成", rec("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", no, "noncestr",
						Integer.toHexString(no.hashCode()), "package", "Sign=WXPay", "timestamp",
						String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned"));
			return ok("订单已生成", "out_trade_no=\"" + no + "\"&subject=\"" + p[5] + "\"&total_fee=\"" + p[6] + "\"");
		}, "/order/saveOrder.do", "/wxOrder/saveOrder.do");
		route(r -> page(r, orderList(r.get("userId"), "boss")), "/orderList/getPayPackageHistoryForBoss.do");
		route(r -> page(r, orderList(r.get("userId"), "rmb")), "/orderList/getPayPackageRMBHistoryForBoss.do");
		route(r -> page(r, orderList(r.get("userId"), "resume")), "/resuOrder/getResumeOrderList.do");

		// ---- interview reminder settings ----
		route(r -> {
			Map<String, Object> m = first(remindSets, x -> eq(x.get("userId"), r.get("userId")));
			if (m == null) {
				m = rec("id", id(), "userId", i(r.get("userId")));
				remindSets.add(m);
			}
			merge(m, r, "userId");
			return ok("保存成功", m);
		}, "/remindSet/saveRemindSet.do");
		route(r -> ok(first(remindSets, x -> eq(x.get("userId"), r.get("userId")))), "/remindSet/getRemindSetByUserId.do");

		// ---- job fairs (none held here) and help ----
		route(r -> page(r, new ArrayList<>()), "/jobFair/getJobFairBySwitch.do", "/jobFair/getJobFairByAppTypeByPage.do",
				"/jobFair/getJobFairCompanyByJobFairId.do", "/jobFair/getJobFairCompanyByJobFairIdByPage.do",
				"/jobFair/getJobFairCompanyJobListByJobFairIdByPage.do");
		route(r -> {
			List<Object> l = new ArrayList<>();
			l.add(rec("id", 1, "title", "如何发布职位", "content", "在“职位”页点击发布，填写职位信息后保存即可。"));
			l.add(rec("id", 2, "title", "如何查看简历", "content", "在首页搜索简历，查看简历需要消耗会员权益或直币。"));
			return ok(l);
		}, "/help/getBossHelpList.do");

		// ---- pages opened in WebViews or shared ----
		route(r -> html("用户协议", "<p>欢迎使用本应用。注册即表示您同意遵守本协议，并对所发布信息的真实性负责。</p>"), "/agreement/agreementHN.html");
		route(r -> html("常见问题", "<p>问：忘记密码怎么办？<br>答：在登录页点击“忘记密码”，用手机验证码重置。</p>"), "/FAQ/FAQHN.html");
		route(r -> html("支付说明", "<p>支付完成后，套餐权益在订单支付成功后到账。</p>"), "/pay/paydesHN.html");
		route(r -> html("广告", "<p>海南直聘</p>"), "/advert/app_adHN.jsp");
		route(r -> {
			StringBuilder sb = new StringBuilder("<ul>");
			for (Map<String, Object> c : companies.values())
				if (!empty(c.get("companyShortName")))
					sb.append("<li>").append(esc(c.get("companyShortName"))).append("</li>");
			return html("全部企业", sb.append("</ul>").toString());
		}, "/jobFair/getCompanyListForSZShare.do");
		route(r -> {
			if (user(r.get("userId")) == null)
				return html("企业", "<p>企业不存在</p>");
			Map<String, Object> c = companyOut(r.get("userId"));
			StringBuilder sb = new StringBuilder("<p>" + esc(s(c.get("companyLongName"))) + "</p><p>"
					+ esc(s(c.get("companyAddress"))) + "</p><p>" + esc(s(c.get("companyIntroduce"))) + "</p><ul>");
			for (Object p : (List<?>) c.get("positionList"))
				sb.append("<li>").append(esc(((Map<?, ?>) p).get("postName"))).append("</li>");
			return html(esc(s(c.get("companyShortName"))), sb.append("</ul>").toString());
		}, "/company/getMyCompanyDetail.do", "/jobFair/getCompanyDetailForSZ");
		route(r -> {
			if (user(r.get("userId")) == null)
				return html("简历", "<p>简历不存在</p>");
			Map<String, Object> m = resumeOut(r.get("userId"), null);
			return html(esc(s(m.get("userName"))) + "的简历", "<p>" + esc(s(m.get("jobIntentionTypeName"))) + " | "
					+ esc(s(m.get("cityName"))) + " | " + esc(s(m.get("degreeName"))) + "</p><p>" + esc(s(m.get("highLightDes"))) + "</p>");
		}, "/resume/getResumeInfoDetail.do");
	}

	/** Whether the boss has called / viewed this user before: code 0 yes, 1 no; data holds the rights. */
	static Map<String, Object> history(AppServer.Req r, List<Map<String, Object>> l, String type) {
		Map<String, Object> rt = rights(r.get("bossId"));
		if (rt == null)
			return err(1, "该用户不存在");
		boolean seen = first(l, x -> eq(x.get("bossId"), r.get("bossId")) && eq(x.get("userId"), r.get("userId"))) != null;
		Map<String, Object> res = ok(seen ? "已有记录" : "没有记录", rt);
		res.put("code", seen ? 0 : 1);
		return res;
	}
}
