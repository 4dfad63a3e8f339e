/*
 * Stores the current user's login data in one shared-preferences file named by
 * SYLADOR_LOGIN_SP_STORAGE. The typed get/set methods here all go through the overridden
 * SharePrefUtil methods at the bottom, which delegate to ApplicationPrefUtils. Recent accounts are
 * kept under PREF_ACCOUNTS as one comma-separated string of "account-encryptedPwd" entries, newest
 * first. addAccountInfo, deleteAccountInfo and getAllAccountInfo each parse and rebuild that
 * string. Passwords pass through RiverCipher on the way in and out. Role and profile updates write
 * to the AccountManager singleton and also to preferences, so in-process state and stored state
 * are set together.
 */
package com.lanrato.sylador.core.login.dao;

import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ApplicationPrefUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.login.model.UserInfo;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.model.SharePrefUtil;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.support.RiverCipher;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginDao implements SharePrefUtil {

	public static final String TAG = "LoginDao";

	/**
	 * Name of the preferences file that holds every key used by this class.
	 */
	protected static String SYLADOR_LOGIN_SP_STORAGE = "SYLADOR_LOGIN_SP_STORAGE";

	//存储账号密码的条数
	public static final int LIMIT_ACCOUNTS = 5;

	/**
	 * 添加登录的账号密码，每次保存最近登录的一个账户，最多只显示5个账户
	 * @param context
	 * @param account
	 * @param pwd
	 */
	public void addAccountInfo(Context context, String account, String pwd) {
		// getString ignores the default it is given and falls back to "" when nothing is stored.
		String accounts = getString(context, "PREF_ACCOUNTS", "");
		// Builds the entry in the stored format, for example "alice-" followed by the cipher text
		// of the password.
		String newAccounts = account + "-" + RiverCipher.getInstance().encrypt(pwd);
		// Set only when an existing account's password changed; when non-null it is saved in place
		// of accounts.
		String replaceAccounts = null;//重复账户替换操作

		if (StringVerifyUtil.isNotEmpty(accounts)) {
			// String.split drops trailing empty strings, so "a-x,b-y," yields two items despite
			// the trailing comma.
			String[] items = accounts.split(",");
			if (items == null || items.length == 0) {
				return;
			} else {
				
				boolean replace = false;
				// Looks for an entry with the same account name. On a match, the list is rebuilt
				// only if the decrypted stored password differs from the new one, and the entry
				// keeps its position rather than moving to the front.
				for (int i = 0; i < items.length; i++) {
					String item = items[i];
					// A limit of 2 splits at the first dash only, so dashes inside the encrypted
					// part stay with the password.
					String[] account_pwd = item.split("-", 2);
					String account_ = account_pwd[0];
					String pwd_ = account_pwd[1];

					if (account_.equals(account)) { //已存在相同的账户
						if (!RiverCipher.getInstance().decrypt(pwd_).equals(pwd)) { //两账户密码不相等，更换新密码
							items[i] = newAccounts;
							StringBuffer rsb = new StringBuffer();
							for (int j = 0; j < items.length; j++) {
								rsb.append(items[j]).append(",");
							}
							replaceAccounts = rsb.toString();
						}
						// Set even when the password is unchanged, so a known account is never
						// added twice. In that case the original string is written back as it was.
						replace = true;
						break;
					}
				}

				if (!replace) {
					
					// Below the limit the new entry is prepended: 3 stored entries become 4, with
					// the new one first.
					if (items.length < LIMIT_ACCOUNTS) {
						accounts = newAccounts + "," + accounts;
					} else {
						// At or above the limit, the new entry is followed by only the first 4 old
						// entries, dropping the oldest. For example a,b,c,d,e becomes new,a,b,c,d.
						StringBuffer sb = new StringBuffer();
						sb.append(newAccounts).append(",");
						for (int i = 0; i < LIMIT_ACCOUNTS - 1; i++) {
							sb.append(items[i]).append(",");
						}
						accounts = sb.toString();
					}
				}
			}
		} else { 
			//此次登录账户
			accounts = newAccounts + ",";
		}

		//把新数据存储起来
		setString(context, "PREF_ACCOUNTS", replaceAccounts != null ? replaceAccounts : accounts);
	}

	/**
	 * 删除某个账号密码
	 * @param context
	 * @param userName
	 */
	public void deleteAccountInfo(Context context, String userName) {
		String accounts = getString(context, "PREF_ACCOUNTS", "");
		if (StringVerifyUtil.isNotEmpty(accounts)) {
			// Keeps each entry whose account part, taken up to the first dash, differs from
			// userName. If every entry matches, "" is stored, which later reads as an empty list.
			String[] items = accounts.split(",");
			if (items == null || items.length == 0) {
				return;
			}

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < items.length; i++) {
				if (!items[i].split("-", 2)[0].equals(userName)) {
					sb.append(items[i]).append(",");
				}
			}

			//把新数据存储起来
			String temp = sb.toString();
			setString(context, "PREF_ACCOUNTS", temp);		}
	}

	/**
	 * 获取存储的所有账户数据
	 * @param context
	 * @return
	 */
	public ArrayList<UserInfo> getAllAccountInfo(Context context) {
		// Returns entries in stored order, newest first, with passwords decrypted. It returns an
		// empty list when nothing is stored.
		String accounts = getString(context, "PREF_ACCOUNTS", "");
		ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
		if (StringVerifyUtil.isNotEmpty(accounts)) {
			String[] items = accounts.split(",");
			if (items == null || items.length == 0) {
				return userList;
			} 

			for (int i = 0; i < items.length; i++) {
				String[] account_pwd = items[i].split("-", 2);
				userList.add(new UserInfo(account_pwd[0], RiverCipher.getInstance().decrypt(account_pwd[1])));
			}
		}
		return userList;
	}

	/**
	 * 保存游戏角色信息
	 * @param context
	 * @param serverId
	 * @param roleId
	 * @param roleName
	 * @param roleLevel
	 */
	public void saveRoleInfo(Context context, String serverId, String roleId, String roleName, String roleLevel) {
		// Each of the four values is written to the AccountManager singleton and to preferences,
		// so both hold the same role data.
		setServerId(context, serverId);
		AccountManager.getInstance().setServerId(serverId);
		AccountManager.getInstance().setRoleId(roleId);
		setRoleId(context, roleId);
		AccountManager.getInstance().setRoleName(roleName);
		setRoleName(context, roleName);
		AccountManager.getInstance().setRoleLevel(roleLevel);
		setRoleLevel(context, roleLevel);
	}

	/**
	 * 更新或存储用户信息到工具
	 * @param userName
	 * @param pwd
	 * @param type normal 
	 */
	public void updateUserProfileInMemory(Context context, String userName, String pwd, UserType type) {
		// Only a normal account with a non-empty name and password is saved. It is stored as the
		// current account, with the password encrypted by setPwd, and added to the recent list.
		// Other types leave the stored credentials untouched.
		if (UserType.NORMAL_TYPE == type) {
			if (StringVerifyUtil.isNotEmpty(userName) && StringVerifyUtil.isNotEmpty(pwd)) {
				setAccount(context, userName);// 保存账号名字
				setPwd(context, pwd);// 保存账号密码
				addAccountInfo(context, userName, pwd);
			}
		}
	}
	
	/**
	 * 更新或存储用户信息到应用类
	 * @param context
	 * @param type
	 * @param dataObject
	 */
	public void updateUserProfileInApps(Context context, UserType type, JSONObject dataObject) {
		if (dataObject == null) {
			return;
		}
		if (dataObject.optString("ID") == null ||
				dataObject.optString("LOGIN_ACCOUNT") == null ||
				dataObject.optString("IS_BINDING") == null ||
				dataObject.optString("TIMESTAMP") == null) {
			LogHelper.e(TAG, "updateUserProfile:important params is null");
			return;
		}

		// From here the response fields are copied into AccountManager. BINDING_USER must be set
		// before the binding check below, because that check reads it back.
		LogHelper.i(TAG, "updateUserProfile dataObject:" + dataObject);
		// 写入SDK中
		AccountManager.getInstance().setUserId(dataObject.optString("ID"));
		AccountManager.getInstance().setUserEmail(dataObject.optString("EMAIL"));
		AccountManager.getInstance().setTimeStamp(dataObject.optString("TIMESTAMP"));
		AccountManager.getInstance().setBindingUser(dataObject.optString("BINDING_USER"));
		AccountManager.getInstance().setLoginAccount(dataObject.optString("LOGIN_ACCOUNT"));

		// Marks the user logged in, in memory. The type is persisted only when it is given.
		// Auto-login is switched on and the first-login flag is reset to 0.
		AccountManager.getInstance().setLoginStatus(true);
		if (type != null) {
			AccountManager.getInstance().setUserType(type);
			setUserType(context, type);
		}
		setAutoLoginFlag(context, true);
		setFirstLoginFlag(context, 0);

			AccountManager.getInstance().setDeeplinkFlag(0);


		// With IS_BINDING 1, the login account is replaced by the binding user stored above.
		// Otherwise USER_TYPE 0 counts as bound. optInt returns 0 for a missing key, so a response
		// without USER_TYPE is treated as bound.
		if (dataObject.optInt("IS_BINDING") == 1) {
			AccountManager.getInstance().setBind(true);
			AccountManager.getInstance().setLoginAccount(AccountManager.getInstance().getBindingUser());
		} else {
			if (dataObject.optInt("USER_TYPE") == 0) {
				AccountManager.getInstance().setBind(true);
			} else {
				AccountManager.getInstance().setBind(false);
			}
		}
	}

	/**
	 * 保存账号名字
	 * @param context
	 * @param user
	 */
	public void setAccount(Context context, String user) {
		setString(context, "PREF_USERNAME", user);

	}

	/**
	 * 获取账号
	 * @param context
	 * @return
	 */
	public String getAccount(Context context) {
		return getString(context, "PREF_USERNAME", "");

	}

	/**
	 * 保存账号密码
	 * @param context
	 * @param pwd
	 */
	public void setPwd(Context context, String pwd) {
		// Stored encrypted. getPwd decrypts with the same cipher instance.
		setString(context, "PREF_PWD", RiverCipher.getInstance().encrypt(pwd));
	}

	/**
	 * 获取用户的登录类型，即当前登录的账号的类型
	 * @param context
	 * @return
	 */
	public String getUserType(Context context) {
		return getString(context, "PREF_USERTYPE", "");
	}

	/**
	 * 存储用户的登录类型，即当前登录的账号的类型
	 * @param context
	 * @param type
	 */
	public void setUserType(Context context, UserType type) {
		// Stores the enum constant name, which UserType.toUserType can turn back into the enum via
		// valueOf.
		setString(context, "PREF_USERTYPE", type.toString());
	}

	/**
	 * 获取存储的密码
	 * @param context
	 * @return
	 */
	public String getPwd(Context context) {
		return RiverCipher.getInstance().decrypt(getString(context, "PREF_PWD", ""));
	}

	/**
	 * 是否自动登陆
	 * @param context
	 * @param flag
	 */
	public void setAutoLoginFlag(Context context, boolean flag) {
		setBool(context, "PREF_AUTO_LOGON_FLAG", flag);
	}

	/**
	 * 是否是第一次登录
	 * @param context
	 * @return
	 */
	public int getFirstLoginFlag(Context context) {
		return getInt(context, "PREF_FIRST_LOGON_FLAG", 0);
	}

	/**
	 * 设置第一次登录标记
	 * @param context
	 * @param flag
	 */
	public void setFirstLoginFlag(Context context, int flag) {
		setInt(context, "PREF_FIRST_LOGON_FLAG", flag);
	}

	/**
	 * 获取用户是否自动登陆
	 * @param context
	 * @return
	 */
	public boolean getAutoLoginFlag(Context context) {
		return getBool(context, "PREF_AUTO_LOGON_FLAG", false);
	}

	/**
	 * 判断是否记住用户密码
	 * @param context
	 * @return
	 */
	public boolean isRecord(Context context) {
		// Defaults to true, so passwords are remembered until setIsRecord(false) is called.
		return getBool(context, "RECORD_RECORD_USER_INFO", true);
	}

	/**
	 * 是否记住用户密码
	 * @param context
	 * @param isRecord
	 */
	public void setIsRecord(Context context, boolean isRecord) {
		setBool(context, "RECORD_RECORD_USER_INFO", isRecord);
	}

	/**
	 * 判断当前用户是否是登录状态
	 * @param context
	 * @return
	 */
	public boolean getLoginStatus(Context context) {
		return getBool(context, "PREF_LOGON_STATUS", false);
	}

	/**
	 * 设置当前用户的登录状态
	 * @param context
	 * @param status
	 */
	public void setLoginStatus(Context context, boolean status) {
		setBool(context, "PREF_LOGON_STATUS", status);
	}

	/**
	 * 存储当前玩家在当前登录账号下的区服信息
	 * @param context
	 * @param serverId
	 */
	public void setServerId(Context context, String serverId) {
		setString(context, "PREF_SERVER_CODE", serverId);
	}

	/**
	 * 存储当前玩家在当前登录账号下的区服信息
	 * @param context
	 * @return
	 */
	public String getServerId(Context context) {
		return getString(context, "PREF_SERVER_CODE", "");
	}

	/**
	 * 存储当前玩家在当前登录账号下角色等级
	 * @param context
	 * @param roleLevel
	 */
	public void setRoleLevel(Context context, String roleLevel) {
		setString(context, "PREF_ROLE_LEVEL", roleLevel);
	}

	/**
	 * 获取当前玩家在当前登录账号下角色等级
	 * @param context
	 * @return
	 */
	public String getRoleLevel(Context context) {
		return getString(context, "PREF_ROLE_LEVEL", "");
	}

	/**
	 * 存储当前玩家在当前登录账号下角色ID
	 * @param context
	 * @param roleId
	 */
	public void setRoleId(Context context, String roleId) {
		setString(context, "PREF_ROLE_ID", roleId);
	}

	/**
	 * 获取当前玩家在当前登录账号下角色ID
	 * @param context
	 * @return
	 */
	public String getRoleId(Context context) {
		return getString(context, "PREF_ROLE_ID", "");
	}

	/**
	 * 存储当前玩家在当前登录账号下角色名称
	 * @param context
	 * @param roleName
	 */
	public void setRoleName(Context context, String roleName) {
		setString(context, "PREF_ROLE_NAME", roleName);
	}

	/**
	 * 获取当前玩家在当前登录账号下角色名称
	 * @param context
	 * @return
	 */
	public String getRoleName(Context context) {
		return getString(context, "PREF_ROLE_NAME", "");
	}

	/**
	 * 保存GPID,
	 * @param context
	 * @param GPID
	 */
	public void setGPId(Context context, String GPID) {
		// setGPId and setLoginId write the same key, PREF_GPID, so each overwrites the other and
		// both getters return the same value.
		setString(context, "PREF_GPID", GPID);
	}

	/**
	 * 获取GPID
	 * @param context
	 * @return
	 */
	public String getGPId(Context context) {
		return getString(context, "PREF_GPID", "");
	}

	/**
	 * gpid 和 login id 是重复了
	 * @param context
	 * @param LoginId
	 */
	public void setLoginId(Context context, String LoginId) {
		setString(context, "PREF_GPID", LoginId);
	}

	/**
	 * 获取LoginId
	 * @param context
	 * @return
	 */
	public String getLoginId(Context context) {
		return getString(context, "PREF_GPID", "");
	}

	@Override
	public void setBool(Context context, String name, boolean value) {
		ApplicationPrefUtils.setBoolean(context, SYLADOR_LOGIN_SP_STORAGE,
				name, value);
	}

	@Override
	public boolean getBool(Context context, String name, boolean defaultValue) {
		return ApplicationPrefUtils.getBoolean(context,
				SYLADOR_LOGIN_SP_STORAGE, name, defaultValue);
	}

	@Override
	public void setString(Context context, String name, String value) {
		ApplicationPrefUtils.setString(context, SYLADOR_LOGIN_SP_STORAGE,
				name, value);
	}

	/**
	 * 获取存储的String信息
	 * @param context
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	@Override
	public String getString(Context context, String name, String defaultValue) {
		// The defaultValue argument is not used; a missing key always yields "".
		return ApplicationPrefUtils.getString(context,
				SYLADOR_LOGIN_SP_STORAGE, name, "");
	}

	/**
	 * 存储Int信息
	 * @param context
	 * @param name
	 * @param value
	 */
	@Override
	public void setInt(Context context, String name, int value) {
		ApplicationPrefUtils.setInt(context, SYLADOR_LOGIN_SP_STORAGE, name, value);
	}

	/**
	 * 获取存储的Int信息
	 * @param context
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	@Override
	public int getInt(Context context, String name, int defaultValue) {
		return ApplicationPrefUtils.getInt(context,
				SYLADOR_LOGIN_SP_STORAGE, name, defaultValue);
	}


}
