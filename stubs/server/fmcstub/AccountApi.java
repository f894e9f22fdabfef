// Part of the FMC server stand-in (StubServer): the FMC server's account paths.
package fmcstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Account paths: agreement and system settings, password and SMS login, the SSO page, user info,
 * SMS codes, password changes, password rules, dictionaries, language, logout.
 */
final class AccountApi extends Api {

    AccountApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/sys/settings/privacyContent", this::privacyContent);
        routes.put("/privacy.html", this::privacyPage);
        routes.put("/sys/settings/sysSettingsInfo", this::sysSettingsInfo);
        routes.put("/pa/common/staff/checkByUnamePwd", this::checkByUnamePwd);
        routes.put("/uc/login", this::login);
        routes.put("/uc/sso/done", r -> Resp.html(page("登录成功", "<p>登录成功，正在返回应用…</p>")));
        routes.put("/uc/user/getUserInfo", this::getUserInfo);
        routes.put("/pa/common/staff/getPwdLevel", this::getPwdLevel);
        routes.put("/uc/mobile/sett", this::mobileSettings);
        routes.put("/uc/mobile/sendPhoneMessage", this::sendPhoneMessage);
        routes.put("/uc/mobile/sendUserNameMessage", this::sendUserNameMessage);
        routes.put("/uc/mobile/checkMessage", this::checkMessage);
        routes.put("/pa/common/staff/updateByUnamePwd", this::updateByUnamePwd);
        routes.put("/uc/mobile/modifyPassword", this::modifyPassword);
        routes.put("/sys/keyDesc/list/api", this::keyDescList);
        routes.put("/sys/common/dd/list", this::ddList);
        routes.put("/uc/user/changeUserLang", this::changeUserLang);
        routes.put("/pa/staff/findLastOperateLog", this::lastOperateLog);
        routes.put("/pa/staff/addStaffOperationLog", this::addOperateLog);
        routes.put("/pa/common/staff/pwdEnforced", this::pwdEnforced);
        routes.put("/uc/user/addLoginHistory", this::addLoginHistory);
        routes.put("/logout", this::logout);
    }

    // ---- agreement and settings --------------------------------------------------------------

    private Resp privacyContent(Req r) {
        JsonArray records = new JsonArray();
        for (JsonElement e : store.privacy) {
            JsonObject src = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("code", s(src, "code"));
            o.addProperty("value", s(src, "value"));
            records.add(o);
        }
        return okList(records);
    }

    private Resp privacyPage(Req r) {
        String title = "用户隐私协议";
        String content = "";
        for (JsonElement e : store.privacy) {
            JsonObject p = e.getAsJsonObject();
            if ("PRIVACY_NAME".equals(s(p, "code"))) {
                title = s(p, "value");
            } else if ("PRIVACY_CONTENT".equals(s(p, "code")) || content.isEmpty()) {
                content = s(p, "value");
            }
        }
        // The agreement text is kept as HTML in the seed.
        return Resp.html(page(html(title), content));
    }

    /** The staff's last accepted agreement (searchType 1) as {remark: version}; no record when none. */
    private Resp lastOperateLog(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        JsonObject last = null;
        for (JsonObject row : store.operateLogs) {
            if (s(row, "staffId").equals(r.str("staffId")) && "AGREEMENT".equals(s(row, "modifyContent"))) {
                last = row;
            }
        }
        return last == null ? ok() : ok(last.deepCopy());
    }

    /** Body {"entity": {staffId, modifyContent, remark, ...}}; only for the caller's own staff id. */
    private Resp addOperateLog(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        JsonObject body = parseObject(r.bodyText());
        JsonObject entity = body == null || !body.has("entity") ? null : body.getAsJsonObject("entity");
        if (entity == null || !s(entity, "staffId").equals(s(user, "userId"))) {
            return error("参数错误");
        }
        JsonObject row = new JsonObject();
        row.addProperty("staffId", s(entity, "staffId"));
        row.addProperty("modifyContent", s(entity, "modifyContent"));
        row.addProperty("remark", s(entity, "remark"));
        row.addProperty("time", System.currentTimeMillis());
        store.operateLogs.add(row);
        return ok();
    }

    private Resp sysSettingsInfo(Req r) {
        JsonArray records = new JsonArray();
        for (Map.Entry<String, JsonElement> e : store.sysSettings.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("code", e.getKey());
            o.addProperty("value", e.getValue().getAsString());
            records.add(o);
        }
        return okList(records);
    }

    private Resp mobileSettings(Req r) {
        if (user(r) == null) {
            return expired();
        }
        JsonObject record = store.mobileSettings.deepCopy();
        record.addProperty("loginTime", store.setting("LOGIN_TIME_OUT"));
        // The notification guide page (APP_VOICE_SIZE) is named by its path on this server.
        if (s(record, "APP_VOICE_SIZE").startsWith("/")) {
            record.addProperty("APP_VOICE_SIZE", r.origin() + s(record, "APP_VOICE_SIZE"));
        }
        return ok(record);
    }

    private Resp keyDescList(Req r) {
        String type = r.str("type");
        String code = r.str("code");
        JsonArray records = new JsonArray();
        for (JsonElement e : store.keyDesc) {
            JsonObject k = e.getAsJsonObject();
            if (s(k, "type").equals(type) && (code.isEmpty() || s(k, "code").equals(code))) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"code", "specialLabel", "description", "descriptionEn", "descriptionOth"}) {
                    o.addProperty(key, s(k, key));
                }
                records.add(o);
            }
        }
        return okList(records);
    }

    private Resp ddList(Req r) {
        if (user(r) == null) {
            return expired();
        }
        return okList(store.dictionary(r.str("ddtype")));
    }

    // ---- login -------------------------------------------------------------------------------

    /**
     * Checks name and password before the login proper. pwdChangeDec tells the app that the
     * password must be changed first: INIT_PWD (still the initial password, when forcePwd is 1) or
     * PWD_EXPIRED (older than pwdLimitTime days).
     */
    private Resp checkByUnamePwd(Req r) {
        JsonObject user = store.userByLogin(r.str("username"));
        String password = Codec.decrypt(r.str("loginPwd"));
        if (user == null || password == null || !password.equals(s(user, "password"))) {
            return error("用户名或密码错误");
        }
        String defaultPwd = Codec.decrypt(r.str("defaultPwd"));
        String reason = "";
        if ("1".equals(r.str("forcePwd")) && password.equals(defaultPwd)) {
            reason = "INIT_PWD";
        } else if (expired(user, parseLong(r.str("pwdLimitTime"), 0))) {
            reason = "PWD_EXPIRED";
        }
        if (!reason.isEmpty()) {
            store.changeAsked.add(s(user, "loginId"));
        }
        JsonObject record = new JsonObject();
        record.addProperty("loginId", s(user, "loginId"));
        record.addProperty("pwdChangeDec", reason);
        return ok(record);
    }

    private boolean expired(JsonObject user, long days) {
        return days > 0 && System.currentTimeMillis() - l(user, "pwdUpdated") > days * 86_400_000L;
    }

    /**
     * authType 1: username and password parts. authType 19: phoneCode, the encrypted
     * "phone&code". authType 2 is the SSO page: GET shows the form, its POST redirects to a URL
     * carrying accessToken.
     */
    private Resp login(Req r) {
        String authType = r.str("authType");
        if ("GET".equals(r.method)) {
            return Resp.html(ssoPage(""));
        }
        if ("2".equals(authType)) {
            JsonObject user = store.userByLogin(r.str("username"));
            if (user == null || !r.str("password").equals(s(user, "password"))) {
                return Resp.html(ssoPage("用户名或密码错误"));
            }
            String token = store.issueToken(user);
            recordLogin(user, r, "2");
            return Resp.redirect("/uc/sso/done?accessToken=" + token);
        }
        JsonObject user;
        if ("19".equals(authType)) {
            String[] phoneAndCode = splitPhoneCode(Codec.decrypt(r.str("phoneCode")));
            if (phoneAndCode == null) {
                return error("验证码错误或已过期");
            }
            user = store.userByPhone(phoneAndCode[0]);
            if (user == null || !store.useSmsCode(phoneAndCode[0], phoneAndCode[1])) {
                return error("验证码错误或已过期");
            }
        } else if ("1".equals(authType) || authType.isEmpty()) {
            user = store.userByLogin(r.str("username"));
            if (user == null || !Codec.passwordMatches(r.str("password"), s(user, "password"))) {
                return error("用户名或密码错误");
            }
        } else {
            return error("不支持的登录方式: " + authType);
        }
        // setUserLang 1: the user picked a language on the login screen, which becomes the user's.
        if ("1".equals(r.str("setUserLang"))) {
            String lang = langCode(r.str("defaultLang"));
            if (lang != null) {
                user.addProperty("defaultLang", lang);
            }
        }
        String token = store.issueToken(user);
        recordLogin(user, r, authType);
        JsonObject record = new JsonObject();
        record.addProperty("accessToken", token);
        return ok(record);
    }

    private void recordLogin(JsonObject user, Req r, String authType) {
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", s(user, "userId"));
        entry.addProperty("authType", authType);
        entry.addProperty("time", System.currentTimeMillis());
        entry.addProperty("appUniqueNo", r.str("appUniqueNo"));
        entry.addProperty("attachment", r.str("attachment"));
        store.loginHistory.add(entry);
    }

    private String ssoPage(String error) {
        String body = "<form method=\"post\" action=\"/uc/login?authType=2&amp;clientType=1\">"
                + (error.isEmpty() ? "" : "<p class=\"err\">" + html(error) + "</p>")
                + "<p><input name=\"username\" placeholder=\"用户名\"></p>"
                + "<p><input name=\"password\" type=\"password\" placeholder=\"密码\"></p>"
                + "<p><button type=\"submit\">登录</button></p></form>";
        return page("统一身份认证", body);
    }

    /** "13800000001&123456" gives {"13800000001", "123456"}; null when it has no "&". */
    static String[] splitPhoneCode(String plain) {
        if (plain == null) {
            return null;
        }
        int amp = plain.lastIndexOf('&');
        if (amp <= 0 || amp == plain.length() - 1) {
            return null;
        }
        return new String[]{plain.substring(0, amp).trim(), plain.substring(amp + 1).trim()};
    }

    private Resp getUserInfo(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        JsonObject record = new JsonObject();
        for (String key : new String[]{"userId", "loginId", "userName", "email", "employeeType", "department", "defaultLang", "ownerOrgId"}) {
            record.addProperty(key, s(user, key));
        }
        // The app decrypts the phone before showing it.
        String phone = s(user, "phone");
        record.addProperty("phone", phone.isEmpty() ? "" : Codec.encrypt(phone));
        return ok(record);
    }

    /** Strength of the current password: "1" weak, "2" medium, "3" strong. */
    private Resp getPwdLevel(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        String pwd = s(user, "password");
        int classes = 0;
        if (pwd.matches(".*[a-z].*")) {
            classes++;
        }
        if (pwd.matches(".*[A-Z].*")) {
            classes++;
        }
        if (pwd.matches(".*[0-9].*")) {
            classes++;
        }
        if (pwd.matches(".*[^a-zA-Z0-9].*")) {
            classes++;
        }
        String level = classes >= 3 && pwd.length() >= 8 ? "3" : classes >= 2 && pwd.length() >= 6 ? "2" : "1";
        return ok(level);
    }

    // ---- SMS ---------------------------------------------------------------------------------

    private Resp sendPhoneMessage(Req r) {
        String phone = Codec.decrypt(r.str("phone"));
        if (phone == null || phone.trim().isEmpty()) {
            return error("手机号格式错误");
        }
        JsonObject user = store.userByPhone(phone.trim());
        if (user == null) {
            return error("该手机号未注册");
        }
        store.newSmsCode(phone.trim(), s(user, "loginId"));
        return ok();
    }

    /** Sends a code to the user's phone; the record is that phone number, which the app masks. */
    private Resp sendUserNameMessage(Req r) {
        JsonObject user = store.userByLogin(r.str("userName"));
        if (user == null) {
            return error("用户不存在");
        }
        String phone = s(user, "phone");
        if (phone.isEmpty()) {
            return error("该用户未绑定手机号");
        }
        store.newSmsCode(phone, s(user, "loginId"));
        return ok(phone);
    }

    private Resp checkMessage(Req r) {
        String[] phoneAndCode = splitPhoneCode(Codec.decrypt(r.str("phoneCode")));
        boolean check = phoneAndCode != null && store.useSmsCode(phoneAndCode[0], phoneAndCode[1]);
        if (check) {
            store.verifiedPhones.add(phoneAndCode[0]);
        }
        JsonObject record = new JsonObject();
        record.addProperty("check", check);
        return ok(record);
    }

    // ---- passwords ---------------------------------------------------------------------------

    /**
     * type 1 is the forgotten-password reset: it needs a passed SMS check for the user's phone
     * and no old password. Any other type checks the old password; it may be left out right after
     * checkByUnamePwd checked the password and asked for the change (the login's dialog asks for
     * none).
     */
    private Resp updateByUnamePwd(Req r) {
        JsonObject user = store.userByLogin(r.str("username"));
        if (user == null) {
            return error("用户不存在");
        }
        String oldPwd = Codec.decrypt(r.str("loginOldPwd"));
        String newPwd = Codec.decrypt(r.str("loginNewPwd"));
        if (newPwd == null || newPwd.isEmpty()) {
            return error("新密码不能为空");
        }
        if ("1".equals(r.str("type"))) {
            if (!store.verifiedPhones.contains(s(user, "phone"))) {
                return error("请先完成短信验证");
            }
        } else if ("".equals(oldPwd) && store.changeAsked.contains(s(user, "loginId"))) {
            if (newPwd.equals(s(user, "password"))) {
                return error("新密码不能与原密码相同");
            }
        } else if (oldPwd == null || !oldPwd.equals(s(user, "password"))) {
            return error("原密码错误");
        } else if (oldPwd.equals(newPwd)) {
            return error("新密码不能与原密码相同");
        }
        String lenSetting = r.str("pwdLen").isEmpty() ? store.setting("PWD_LEN") : r.str("pwdLen");
        String complexity = r.str("pwdComplexity").isEmpty() ? store.setting("PWD_COMPLEXITY") : r.str("pwdComplexity");
        String problem = ruleProblem(newPwd, lenSetting, complexity);
        if (problem != null) {
            return error(problem);
        }
        if ("1".equals(r.str("type"))) {
            store.verifiedPhones.remove(s(user, "phone"));
        }
        store.changeAsked.remove(s(user, "loginId"));
        setPassword(user, newPwd);
        return ok();
    }

    private Resp modifyPassword(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        if (!r.str("publicKey").isEmpty()) {
            return error("不支持SM2加密的密码");
        }
        String oldPwd = r.str("oldPassword");
        String newPwd = r.str("newPassword");
        if (!oldPwd.equals(s(user, "password"))) {
            return error("原密码错误");
        }
        if (newPwd.isEmpty()) {
            return error("新密码不能为空");
        }
        if (newPwd.equals(oldPwd)) {
            return error("新密码不能与原密码相同");
        }
        String problem = ruleProblem(newPwd, store.setting("PWD_LEN"), store.setting("PWD_COMPLEXITY"));
        if (problem != null) {
            return error(problem);
        }
        setPassword(user, newPwd);
        return ok();
    }

    private void setPassword(JsonObject user, String password) {
        user.addProperty("password", password);
        user.addProperty("pwdUpdated", System.currentTimeMillis());
    }

    /** Length from "min,max" and the complexity pattern (keyDesc PWD_COMPLEXITY); null when it passes. */
    private String ruleProblem(String pwd, String lenSetting, String complexityCode) {
        String[] range = lenSetting.split(",");
        if (range.length == 2) {
            int min = (int) parseLong(range[0], 0);
            int max = (int) parseLong(range[1], Integer.MAX_VALUE);
            if (pwd.length() < min || pwd.length() > max) {
                return "密码长度必须在" + min + "到" + max + "位之间";
            }
        }
        JsonObject rule = store.keyDesc("PWD_COMPLEXITY", complexityCode);
        if (rule != null && !s(rule, "specialLabel").isEmpty()) {
            try {
                if (!Pattern.compile(s(rule, "specialLabel")).matcher(pwd).matches()) {
                    return s(rule, "description");
                }
            } catch (PatternSyntaxException ignored) {
                // a rule that is not a pattern checks nothing
            }
        }
        return null;
    }

    /** "1" when the password must be changed now: still the initial one (with PWD_MODIFY_FORCE) or expired. */
    private Resp pwdEnforced(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        boolean initial = "1".equals(store.setting("PWD_MODIFY_FORCE")) && s(user, "password").equals(store.setting("PWD_INIT"));
        boolean old = expired(user, parseLong(store.setting("PWD_MAXIMUM_EXP"), 0));
        JsonObject record = new JsonObject();
        record.addProperty("pwdEnforced", initial || old ? "1" : "0");
        record.addProperty("publicKey", "");
        return ok(record);
    }

    // ---- language, history, logout -----------------------------------------------------------

    /** The dictionary code for a language ("en-us" gives "EN-US"), or null if not offered. */
    private String langCode(String lang) {
        for (JsonElement e : store.dictionary("PA_DEFAULT_LANG")) {
            String code = s(e.getAsJsonObject(), "code");
            if (code.equalsIgnoreCase(lang)) {
                return code;
            }
        }
        return null;
    }

    private Resp changeUserLang(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        if (!r.str("userId").isEmpty() && !r.str("userId").equals(s(user, "userId"))) {
            return error("只能修改自己的语言");
        }
        String lang = langCode(r.str("lang"));
        if (lang == null) {
            return error("不支持的语言: " + r.str("lang"));
        }
        user.addProperty("defaultLang", lang);
        return ok();
    }

    private Resp addLoginHistory(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        JsonObject entry = new JsonObject();
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            entry.addProperty(e.getKey(), e.getValue());
        }
        entry.addProperty("userId", s(user, "userId"));
        entry.addProperty("time", System.currentTimeMillis());
        store.loginHistory.add(entry);
        return ok();
    }

    private Resp logout(Req r) {
        if (user(r) == null) {
            return expired();
        }
        store.tokens.remove(r.token());
        return ok();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px}.err{color:#c00}"
                + "li{margin:8px 0}button{margin:2px}</style></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }

    static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
