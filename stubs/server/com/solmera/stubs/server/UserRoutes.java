/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the "user" endpoints of the start
 * and login screens: phone sign-up with an SMS code, login by phone and password, by QQ or Weibo,
 * by SMS code (forgotten password), nickname and sex, and the token refresh.
 *
 * A phone account is made by sign (unverified, with the md5 password the app sent) and becomes
 * registered when auth checks the SMS code. Login replies: 1 the login payload (Views.login);
 * 4 the nickname is not set yet (the app goes to the nickname screen, which calls setUserInfo
 * with the userID alone); 5 a new user (never logged in) whose phone has contacts not uploaded
 * or invited yet: the app imports friends first (login's 5 carries a token for the upload), and a
 * login after that goes through; 2 refused, with a msg.
 */
package com.solmera.stubs.server;

import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Routes.Access;

final class UserRoutes {

	private UserRoutes() {
	}

	static void register(Routes routes) {
		routes.add("user", "checkOidExist", Access.PUBLIC, UserRoutes::checkOidExist);
		routes.add("user", "sign", Access.PUBLIC, UserRoutes::sign);
		routes.add("user", "getVerificationCode", Access.PUBLIC, UserRoutes::getVerificationCode);
		routes.add("user", "auth", Access.PUBLIC, UserRoutes::auth);
		routes.add("user", "login", Access.PUBLIC, UserRoutes::login);
		routes.add("user", "loginAuth", Access.PUBLIC, UserRoutes::loginAuth);
		routes.add("user", "getPassworld", Access.PUBLIC, UserRoutes::getPassword);
		routes.add("user", "auth_login", Access.PUBLIC, UserRoutes::authLogin);
		routes.add("user", "setUserInfo", Access.PUBLIC, UserRoutes::setUserInfo);
		routes.add("user", "updateToken", Access.PUBLIC, UserRoutes::updateToken);
	}

	static boolean isPhone(String s) {
		return s.length() == 11 && s.chars().allMatch(Character::isDigit);
	}

	/** A phone whose code was checked. */
	private static Account registered(ServerState state, String phone) {
		Account a = state.accountByPhone(phone);
		return a != null && a.verified ? a : null;
	}

	/** A named account's first login from a phone whose contacts are not uploaded or invited: import friends first. */
	private static boolean offerImport(Account a) {
		return a.loginCount == 0 && a.contactNum > 0 && a.contacts.isEmpty() && a.smsInvites.isEmpty();
	}

	/** oid → ok=1, exist 1 if the phone is registered. */
	static Reply checkOidExist(Request req, ServerState state) {
		return Reply.ok().put("exist", registered(state, req.str("oid")) != null ? 1 : 0);
	}

	/**
	 * oid, passworld (md5), fprar → 1 with userID and an SMS code sent; 3 the phone is
	 * registered; 2 not a phone number. Sending again replaces the password and the code.
	 */
	static Reply sign(Request req, ServerState state) {
		String phone = req.str("oid");
		if (!isPhone(phone)) {
			return Reply.of(2, "请输入正确的手机号");
		}
		Account a = state.accountByPhone(phone);
		if (a != null && a.verified) {
			return Reply.of(3, "该手机号已注册，请直接登录");
		}
		if (a == null) {
			a = state.newAccount();
			a.phone = phone;
			a.uname = phone;
		}
		a.password = req.str("passworld");
		a.fprar = req.str("fprar");
		state.sendCode(phone, "sign");
		return Reply.ok().put("userID", a.id);
	}

	/** oid → 1 code sent (binding a phone); 3 the phone is registered; 2 not a phone number. */
	static Reply getVerificationCode(Request req, ServerState state) {
		String phone = req.str("oid");
		if (!isPhone(phone)) {
			return Reply.of(2, "请输入正确的手机号");
		}
		if (registered(state, phone) != null) {
			return Reply.of(3, "该手机号已被注册");
		}
		state.sendCode(phone, "bind");
		return Reply.ok();
	}

	/** auth (code), userID → 1 with a token, the phone now registered; 2 wrong code. */
	static Reply auth(Request req, ServerState state) {
		Account a = state.account(req.integer("userID", -1));
		if (a == null || a.phone == null) {
			return Reply.of(Reply.FORCED_LOGOUT, "用户不存在，请重新注册");
		}
		if (!state.useCode(a.phone, req.str("auth"))) {
			return Reply.of(2, "");
		}
		a.verified = true;
		a.fprar = req.str("fprar");
		return Reply.ok().put("userID", a.id).put("token", state.issueToken(a));
	}

	/** oid, passworld (md5), fprar, pushid, contactNum → 1 login payload; 4 no nickname; 5 with a token; 2. */
	static Reply login(Request req, ServerState state) {
		Account a = registered(state, req.str("oid"));
		if (a == null) {
			return Reply.of(2, "该手机号未注册");
		}
		if (!a.password.equalsIgnoreCase(req.str("passworld"))) {
			return Reply.of(2, "密码错误");
		}
		a.fprar = req.str("fprar");
		a.contactNum = req.integer("contactNum", a.contactNum);
		if (a.nickname.isEmpty()) {
			return Reply.of(4, "").put("userID", a.id);
		}
		if (offerImport(a)) {
			return Reply.of(5, "").put("userID", a.id).put("passworld", a.password).put("token", state.issueToken(a));
		}
		return Views.login(state, a, req.str("pushid"));
	}

	/**
	 * method (qq|weibo), token, id (openid / uid), fprar, pushid → 1 login payload; 4 with
	 * userID for an account without a nickname, made here on the first login; 2 bad input.
	 * The third party's token cannot be checked here; it must be present.
	 */
	static Reply loginAuth(Request req, ServerState state) {
		String method = req.str("method");
		String id = req.str("id");
		if (!method.equals("qq") && !method.equals("weibo")) {
			return Reply.of(2, "不支持的登录方式");
		}
		if (id.isEmpty() || id.equals("0") || req.str("token").isEmpty()) {
			return Reply.of(2, "授权失败，请重试");
		}
		Account a = state.accountByThirdParty(method, id);
		if (a == null) {
			a = state.newAccount();
			a.uname = method + "_" + id;
			// No password is known to the user; the login payload hands it to the app for updateToken.
			a.password = ServerState.md5(method + id + a.createdAt);
			a.verified = true;
			if (method.equals("qq")) {
				a.qq = id;
			} else {
				a.weibo = id;
			}
		}
		a.fprar = req.str("fprar");
		if (a.nickname.isEmpty()) {
			return Reply.of(4, "").put("userID", a.id);
		}
		return Views.login(state, a, req.str("pushid"));
	}

	/** oid → 1 an SMS code sent for auth_login; 2 not registered. */
	static Reply getPassword(Request req, ServerState state) {
		String phone = req.str("oid");
		if (registered(state, phone) == null) {
			return Reply.of(2, "该手机号未注册");
		}
		state.sendCode(phone, "password");
		return Reply.ok();
	}

	/**
	 * auth (code), oid, fprar, pushid, contactNum → 1 login payload; 4 (no nickname) and 5 (new
	 * user with contacts) with userID and passworld; 2 wrong code or unknown phone.
	 */
	static Reply authLogin(Request req, ServerState state) {
		Account a = registered(state, req.str("oid"));
		if (a == null) {
			return Reply.of(2, "该手机号未注册");
		}
		if (!state.useCode(a.phone, req.str("auth"))) {
			return Reply.of(2, "验证码错误");
		}
		a.fprar = req.str("fprar");
		a.contactNum = req.integer("contactNum", a.contactNum);
		if (a.nickname.isEmpty()) {
			return Reply.of(4, "").put("userID", a.id).put("passworld", a.password);
		}
		if (offerImport(a)) {
			return Reply.of(5, "").put("userID", a.id).put("passworld", a.password);
		}
		return Views.login(state, a, req.str("pushid"));
	}

	/**
	 * nickname, sex (1 boy, 2 girl), userID → 1. An account that has no nickname yet (the step
	 * right after sign-up or a first QQ/Weibo login, where the app may hold no token) is named by
	 * its userID alone; changing a set nickname needs the user's good token.
	 */
	static Reply setUserInfo(Request req, ServerState state) {
		int id = req.integer("userID", -1);
		Account a = state.account(id);
		if (a == null) {
			return Reply.of(Reply.FORCED_LOGOUT, "用户不存在，请重新登录");
		}
		if (!a.nickname.isEmpty()) {
			ServerState.TokenState t = state.checkToken(id, req.str("token"));
			if (t == ServerState.TokenState.STALE) {
				return Reply.of(Reply.STALE_TOKEN, "登录已过期，请重新登录");
			}
			if (t != ServerState.TokenState.VALID) {
				return Reply.of(Reply.FORCED_LOGOUT, "登录状态已失效，请重新登录");
			}
		}
		String nickname = req.str("nickname").trim();
		int sex = req.integer("sex", 0);
		if (nickname.isEmpty()) {
			return Reply.of(2, "请输入昵称");
		}
		if (nickname.length() > 16) {
			return Reply.of(2, "昵称不能超过16个字");
		}
		if (sex != 1 && sex != 2) {
			return Reply.of(2, "请选择性别");
		}
		a.nickname = nickname;
		a.sex = sex;
		return Reply.ok().put("nickname", a.nickname).put("sex", a.sex);
	}

	/**
	 * password (the md5 the login payload gave as passworld), userID → 1 with a new token;
	 * -1001 for an unknown user or a changed password.
	 */
	static Reply updateToken(Request req, ServerState state) {
		Account a = state.account(req.callerId());
		if (a == null || a.password == null) {
			return Reply.of(Reply.FORCED_LOGOUT, "用户不存在，请重新登录");
		}
		if (!a.password.equalsIgnoreCase(req.str("password"))) {
			return Reply.of(Reply.FORCED_LOGOUT, "密码已修改，请重新登录");
		}
		return Reply.ok().put("userID", a.id).put("token", state.issueToken(a));
	}
}
