/*
 * Keeps one shared record of the current player's session: login type and status, ids, tokens,
 * linked Google Play, Facebook and Twitter accounts, game role, deep-link data and
 * pre-registration state. Callers reach it through getInstance, which creates it on first use
 * under a lock. After that, plain setters write the fields and getters read them, with no further
 * locking. loadCache fills the login type and role from values that LoginDao stored for a Context,
 * while clearLoginData and init reset login state.
 */
package com.lanrato.sylador.core.model;

import android.content.Context;

import com.lanrato.sylador.core.login.dao.LoginDao;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;

import com.lanrato.sylador.core.login.model.UserType;

public class AccountManager {
    /**
     * Set apart from preRegisterPurchase: isPreRegister counts the player as pre-registered when
     * either one is set, and completePreRegister clears both.
     */
    private boolean preRegistered;
    private StorePurchaseData preRegisterPurchase;

    public static final String TAG = "AccountManager";

    /**
     * A zero-length array used only as the monitor that getInstance locks on.
     */
    private static byte[] lock = new byte[0];

    /**
     * Volatile, so that a thread which sees a non-null instance outside the lock in getInstance
     * also sees the object fully built.
     */
    private static volatile AccountManager instance;

    //用户类型，登陆用户类型
    private UserType userType = UserType.NULL_TYPE;
    //登陆状态
    private boolean loginStatus = false;
    //用户ID
    private String userId = "";
    //用户Email
    private String userEmail = "";
    //游联Token
    private String gameToken = "";
    //Login
    private String loginToken = "";
    //是否绑定账号
    private boolean isBind = false;

    private String timeStamp = "";

    private String appLanguage = "";

    private String thirdPlatform = "";

    private String fbUserId = "";

    private String fbUserName = "";

    /**
     * Read and written through getBindingUser and setBindingUser.
     */
    private String binging_user = "";

    private String loginAccount = "";

    private String serverId = "";

    private String roleName = "";

    private String roleId = "";

    private String roleLevel = "";

    /**
     * An int that starts at 0; only its getter and setter touch it here.
     */
    private int firstRunFlag;

    private int deeplinkFlag;

    private String deepLinkURL = "";

    /**
     * The three link flags are Strings that start as "0", not booleans. The isBind... getters
     * return these strings, so callers must compare text.
     */
    private String isBindGooglePlay = "0";

    private String isBindFacebook = "0";

    private String isBindTwitter = "0";

    private String gpName = "";

    private String fbName = "";

    private String twName = "";

    private String gpAccount = "";

    private String fbAccount = "";

    private String twAccount = "";

    /**
     * clearLoginData sets the same values as the field initializers, so a new instance starts with
     * NULL_TYPE and logged out.
     */
    private AccountManager() {
        super();
        clearLoginData();
    }

    public static AccountManager getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if(instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new AccountManager();
            }
        }
        return instance;
    }

    /**
     * Resets only the login type and status. Ids, tokens, role, link and pre-registration fields
     * keep their values until something overwrites them.
     */
    public void clearLoginData() {
        userType = UserType.NULL_TYPE;
        loginStatus = false;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType usertype) {
        this.userType = usertype;
    }

    public boolean isLogin() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean isBind) {
        this.isBind = isBind;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
    
	public String getAppLanguage() {
		return appLanguage;
	}
	
    public void setAppLanguage(String appLanguage){
    	this.appLanguage = appLanguage;
    }

    /**
     * Reads thirdPlatform; setLoginPlatform writes it.
     */
    public String getLoginPlatform(){
    	return thirdPlatform;
    }

    public void setLoginPlatform(String thirdPlatform){
    	this.thirdPlatform = thirdPlatform;
    }

    public String getFbUserId() {
		return fbUserId;
	}

	public void setFbUserId(String fbUserId) {
		this.fbUserId = fbUserId;
	}

	public String getFbUserName() {
		return fbUserName;
	}

	public void setFbUserName(String fbUserName) {
		this.fbUserName = fbUserName;
	}

	public String getBindingUser() {
		return binging_user;
	}

	public void setBindingUser(String binging_user) {
		this.binging_user = binging_user;
	}

	/** The logged-in account (no password is kept here). */
	public com.lanrato.sylador.core.login.model.UserInfo getUserInfo() {
		// Builds a new object on each call from the current loginAccount, so later calls to
		// setLoginAccount don't change an object already returned.
		return new com.lanrato.sylador.core.login.model.UserInfo(getLoginAccount(), "");
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

    public int getFirstRunFlag() {
        return firstRunFlag;
    }

    public void setFirstRunFlag(int firstRunFlag) {
        this.firstRunFlag = firstRunFlag;
    }

    public int getDeeplinkFlag() {
        return deeplinkFlag;
    }

    public void setDeeplinkFlag(int deeplinkFlag) {
        this.deeplinkFlag = deeplinkFlag;
    }

    public String getDeepLinkURL() {
        return deepLinkURL;
    }

    public void setDeepLinkURL(String deepLinkURL) {
        this.deepLinkURL = deepLinkURL;
    }

    public String isBindGooglePlay() {
        return isBindGooglePlay;
    }

    public void setBindGooglePlay(String bindGooglePlay) {
        this.isBindGooglePlay = bindGooglePlay;
    }

    public String isBindFacebook() {
        return isBindFacebook;
    }

    public void setBindFacebook(String bindFacebook) {
        this.isBindFacebook = bindFacebook;
    }

    public String isBindTwitter() {
        return isBindTwitter;
    }

    public void setBindTwitter(String bindTwitter) {
        this.isBindTwitter = bindTwitter;
    }

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public String getTwName() {
        return twName;
    }

    public void setTwName(String twName) {
        this.twName = twName;
    }

    public String getGpAccount() {
        return gpAccount;
    }

    public void setGpAccount(String gpAccount) {
        this.gpAccount = gpAccount;
    }

    public String getFbAccount() {
        return fbAccount;
    }

    public void setFbAccount(String fbAccount) {
        this.fbAccount = fbAccount;
    }

    public String getTwAccount() {
        return twAccount;
    }

    public void setTwAccount(String twAccount) {
        this.twAccount = twAccount;
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    /** Restores what the last session saved of the player: the login type and the role. */
    public void loadCache(Context context) {
        // A new DAO on each call. Every value it returns replaces the field, so the role left over
        // from an earlier session is overwritten, not merged.
        LoginDao loginDao = new LoginDao();
        // The stored login type goes through UserType.toUserType before it is set.
        setUserType(UserType.toUserType(loginDao.getUserType(context)));
        setServerId(loginDao.getServerId(context));
        setRoleId(loginDao.getRoleId(context));
        setRoleName(loginDao.getRoleName(context));
        // loginStatus is not touched, so loading the cache restores who played last without
        // marking the player as logged in.
        setRoleLevel(loginDao.getRoleLevel(context));
    }

    /** A new start of the SDK: no one is logged in yet. */
    public void init(Context context) {
        // Unlike clearLoginData, this leaves userType alone, so a type restored by loadCache
        // survives a call to init. The context is not read.
        loginStatus = false;
    }

    /** The store holds the player's pre-registration (its reward purchase). */
    public boolean isPreRegistered() {
        return preRegistered;
    }

    public void setPreRegistered(boolean preRegistered) {
        this.preRegistered = preRegistered;
    }

    public boolean hasPreRegisterPurchase() {
        // True whenever a purchase is held, whatever preRegistered says.
        return preRegisterPurchase != null;
    }

    public void setPreRegisterPurchase(StorePurchaseData purchase) {
        this.preRegisterPurchase = purchase;
    }

    /** The pre-registration reward was given: the player no longer counts as pre-registered. */
    public void completePreRegister() {
        // Both are cleared so that isPreRegister returns false until setPreRegistered(true) or a
        // new purchase is set.
        preRegistered = false;
        preRegisterPurchase = null;
    }

    /** Whether the player who logged in (userId) came from the pre-registration. */
    public boolean isPreRegister(String userId) {
        // Either source is enough. For example, with preRegistered false and a purchase set, the
        // answer is true. The result depends only on these two fields.
        return isPreRegistered() || hasPreRegisterPurchase();
    }
}
