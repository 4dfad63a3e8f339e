/*
 * Builds the login screen: it inflates the layout, fills the account and password fields from
 * GM99LoginDao when remembering is on, and sends each click in onClick to GM99LoginPresenterImpl.
 * The view is itself the RequestCallback for every login it starts, so onSuccess shows the welcome
 * toast, passes the result to the LOGIN SDK callback, shows the float window and closes the
 * activity, while onError only toasts. The remember flag, the saved account and password, and the
 * privacy-accepted flag live in GM99LoginDao, which the account popup and register dialog also
 * update. The steps in init must run in order, because initLocalData and the field filling need
 * the views that initView looks up.
 */
package com.lanrato.sylador.gm99.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.common.utils.ToastUtil;
import com.lanrato.sylador.core.callback.IAction;
import com.lanrato.sylador.core.callback.DialogCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.callback.SDKCallbackInstance;
import com.lanrato.sylador.core.login.model.UserInfo;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.login.view.WelcomeToast;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.view.IView;
import com.lanrato.sylador.gm99.floatwindow.FloatViewManager;
import com.lanrato.sylador.gm99.login.adapter.AccountListAdapter;
import com.lanrato.sylador.gm99.login.dao.GM99LoginDao;
import com.lanrato.sylador.gm99.login.presenter.GM99LoginPresenterImpl;

import java.util.ArrayList;
import java.util.Map;

/**
 * 类描述：登录界面
 */
public class GM99LoginView extends IView implements AdapterView.OnItemClickListener, RequestCallback<Map<String,String>> {
    public static final String TAG = "GM99LoginView";
    /*-------------------------LOCAL DATE------------------------*/
    private boolean isShowAList = false;
    private int clickLogoTime = 0;
    /**
     * Whether the account and password are remembered: read from the DAO in initView, flipped by
     * ivRecord or tvRecordInfo, and overwritten when the register dialog finishes with status 0.
     */
    private boolean isRecord = true;
    /**
     * Saved accounts, loaded once in initLocalData; the popup adapter and onItemClick both index
     * into this list by position.
     */
    private ArrayList<UserInfo> mAccountList;
    /**
     * Set from the "IS_CLOSE" launch extra; when true, the close button is hidden so the user
     * cannot leave the screen with it.
     */
    private boolean mIsClose = false;

    /*------------------------------VIEW--------------------------*/
    private EditText etAccount,etPassword;
    private Button btnLogin,btnOpenRegister;
    private ImageView ivClose,ivAccountList,ivQuestion,ivFB,ivGoogle,ivDirect,ivLogo,
            ivRecord;
    /**
     * Created lazily by the first showAccountList call, then reused for every later toggle.
     */
    private PopupWindow aListView;
    private TextView tvRecordInfo;

    /*-----------------------------OTHER------------------------*/
    private GM99LoginPresenterImpl presenter;
    private GM99RegisterDialog registerDialog;
    private GM99LoginDao loginDao;

    /**
     * With no bundle, mIsClose stays false and the close button stays visible.
     */
    public GM99LoginView(Activity activity){
        super(activity);
        init(null);
    }

    public GM99LoginView(Activity activity, Bundle data){
        super(activity, data);
        init(data);

    }

    /**
     * 初始化信息
     * @param data
     */
    private void init(Bundle data){
        /*---------读取启动参数-----------*/
        if(data != null && data.containsKey("IS_CLOSE")){
            // Read only when the key is present; otherwise the field keeps its default of false.
            mIsClose = data.getBoolean("IS_CLOSE");
        }
        presenter = new GM99LoginPresenterImpl();
        loginDao = GM99LoginDao.getInstance();

        // initView must come first: initLocalData hides ivAccountList and the privacy dialog may
        // close the activity, so both need a built screen.
        initView();
        initLocalData();
        showPrivacyDialog(mActivity);
    }

    /**
     * 初始化界面
     */
    private void initView(){
        // The layout is inflated into this view itself, so the findViewById calls below search its
        // own children.
        inflate(mActivity,
                ResourceUtils.getLayoutId(mActivity, "a1_sdk_activity_login"), this);

        etAccount = (EditText) findViewById(ResourceUtils.getResourceId(mActivity, "etAccount"));
        etPassword = (EditText) findViewById(ResourceUtils.getResourceId(mActivity, "etPassword"));

        // The password variation masks the input; resetting the typeface keeps the default font
        // instead of the monospace one Android applies to password fields.
        etPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setTypeface(Typeface.DEFAULT);

        btnLogin = (Button) findViewById(ResourceUtils.getResourceId(mActivity, "btnLogin"));
        btnOpenRegister = (Button) findViewById(ResourceUtils.getResourceId(mActivity, "btnOpenRegister"));

        ivClose = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "ivClose"));
        ivAccountList = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "ivAccountList"));
        ivQuestion = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "ivQuestion"));

        ivFB = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "ivFB"));
        ivGoogle = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "ivGoogle"));
        ivDirect = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "ivDirect"));
        ivLogo = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "iv_sdk_logo"));

        ivRecord = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "ivRecord"));
        tvRecordInfo = (TextView) findViewById(ResourceUtils.getResourceId(mActivity, "tvRecordInfo"));

        // Both fields share one watcher so afterTextChanged re-checks the pair; the remembered
        // values set at the end of initView already trigger it.
        etAccount.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        btnLogin.setOnClickListener(this);
        btnOpenRegister.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivAccountList.setOnClickListener(this);
        ivQuestion.setOnClickListener(this);
        ivFB.setOnClickListener(this);
        ivGoogle.setOnClickListener(this);
        ivDirect.setOnClickListener(this);
        ivLogo.setOnClickListener(this);
        ivRecord.setOnClickListener(this);
        tvRecordInfo.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
        // shift.
        if(mIsClose){
            ivClose.setVisibility(View.INVISIBLE);
        }
        isRecord = loginDao.isRecord(mActivity);
        ivRecord.setSelected(isRecord);
        if(isRecord){
            // Fields are filled only when remembering is on; otherwise they start empty.
            etAccount.setText(loginDao.getAccount(mActivity));
            etPassword.setText(loginDao.getPwd(mActivity));
        }

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

        // Detaches the watchers added in initView so the fields no longer call back into this
        // view.
        etAccount.removeTextChangedListener(this);
        etPassword.removeTextChangedListener(this);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passed through the presenter to GM99LoginManager, which handles results of activities
        // started during login.
        presenter.onActivityResult(activity,requestCode,resultCode,data);
    }

    /**
     * Can only hide the close button; passing false never makes it visible again.
     */
    public void setCloseStatus(boolean isClose){
        if(isClose && ivClose != null){
            ivClose.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 显示历史用户登录列表
     */
    private void showAccountList() {
        //显示
        if (aListView == null) {
            initPopWindow();
        }

        // Toggles on each tap: the first tap drops the list below the ivAccount view with a 30 px
        // offset, the second dismisses it, and isShowAList records which state is current.
        if (!isShowAList) {
            //以下拉的方式显示，并且可以设置显示的位置
            aListView.showAsDropDown(
                    findViewById(ResourceUtils.getResourceId(mActivity, "ivAccount")), 0, 30);
        } else {
            aListView.dismiss();
        }

        isShowAList = !isShowAList;
    }

    private void initPopWindow(){
        // Width follows the account field's parent and the height is a fixed 300 px; the true flag
        // makes the popup focusable. Because it is built on the first tap, the parent has already
        // been laid out and has a real width.
        aListView = new PopupWindow(
                etAccount, ((View)etAccount.getParent()).getWidth(), 300, true);

        View conentView = LayoutInflater.from(mActivity)
                    .inflate(ResourceUtils.getLayoutId(mActivity,
                            "a1_sdk_pop_account_list"), null);


        ListView accountListView = (ListView) conentView.findViewById(ResourceUtils.getResourceId(mActivity,
                "lvAccountList"));

        accountListView.setAdapter(new AccountListAdapter(mActivity, mAccountList, new AccountListAdapter.OnDeleteCallback() {
            @Override
            public void delete(int index) {
                // Removes the saved entry whose username sits at the clicked index.
                loginDao.deleteAccountInfo(mActivity, mAccountList.get(index).getUsername());
            }

            @Override
            public void empty() {
                // Clearing the list also clears both fields and the saved account and password,
                // then closes the popup and resets the flag so the next tap opens it again.
                etAccount.setText("");
                etPassword.setText("");

                loginDao.setAccount(mActivity, "");
                loginDao.setPwd(mActivity, "");

                aListView.dismiss();
                isShowAList = false;
            }
        }));
        accountListView.setOnItemClickListener(this);

        aListView.setContentView(conentView);
        aListView.setTouchable(true);

        //设置背景
        aListView.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * 初始化本地的一些数据
     */
    private void initLocalData() {
        //初始化加载账户列表
        mAccountList = loginDao.getAllAccountInfo(mActivity);
        // The list button appears only with two or more saved accounts; with zero or one, or a
        // null list, it is removed from the layout.
        if(mAccountList == null || mAccountList.size() < 2){
            ivAccountList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched one by one against the stored references; a click on any other view
        // does nothing.
        if (v.equals(btnLogin)) {
            LogHelper.i(TAG, "NORMAL LOGIN");
            // Both values are trimmed, so surrounding spaces never reach the login request.
            String username = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            presenter.login(mActivity,UserType.NORMAL_TYPE,username,password,this);
        } else if (v.equals(btnOpenRegister)) {
            LogHelper.i(TAG, "REGISTER");
            showRegisterDialog();
        } else if (v.equals(ivFB)) {
            LogHelper.i(TAG, "FACEBOOK LOGIN");
            // Facebook and anonymous logins send null credentials, and the login manager receives
            // only the user type.
            presenter.login(mActivity,UserType.FACEBOOK_TYPE,null,null,this);
        } else if (v.equals(ivGoogle)) {
            LogHelper.i(TAG, "GOOGLE LOGIN");
        } else if (v.equals(ivDirect)) {
            LogHelper.i(TAG, "ANYNOMOUS LOGIN");
            presenter.login(mActivity,UserType.ANYNOMOUS_TYPE,null,null,this);
        } else if(v.equals(ivClose)){/*---关闭窗口---*/
            LogHelper.i(TAG, "close activity["+mActivity+"]");
            presenter.close(mActivity);
        }else if(v.equals(ivAccountList)){
            showAccountList();
        }else if(v.equals(ivQuestion)){
            LogHelper.i(TAG, "FORGET PASSWORD");
            presenter.showFindPwdDialog(mActivity);
        }else if(v.equals(ivRecord) || v.equals(tvRecordInfo)){
            LogHelper.i(TAG, "REMEMBER ACCOUNT PASSWORD");
            // Turning remembering off also erases the stored account and password; turning it on
            // stores nothing here.
            isRecord = !isRecord;
            ivRecord.setSelected(isRecord);
            loginDao.setIsRecord(mActivity, isRecord);
            if(!isRecord){
                loginDao.setAccount(mActivity, "");
                loginDao.setPwd(mActivity, "");
            }
        }else if(v.equals(ivLogo)){
            LogHelper.i(TAG, "LOGO");
            clickLogoTime ++;
            if(clickLogoTime == 6){
            }
        }
    }

    /**
     * Runs when a login started from this view succeeds: the toast comes first, then the SDK LOGIN
     * callback gets the same code and data, and only after the float window is shown is the
     * activity closed.
     */
    @Override
    public void onSuccess(int msgCode, Map<String,String> resultData) {
        /**---------------回调返回登录信息-------------*/
        /**---------------展示欢迎信息 -- start--------*/
        showWelcomeToast(mActivity);
        /**---------------展示欢迎信息 -- end--------*/
        //登录成功回调
        SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN)
                .onResult(msgCode,resultData);
        /*-----启动悬浮球，并关闭当前页面---*/
        FloatViewManager.getInstance().show(mActivity);
        presenter.close(mActivity);
    }

    @Override
    public void onError(int msgCode, String errorMsg) {
        // An empty or missing message shows nothing, so the failure is silent on screen.
        if(StringVerifyUtil.isNotEmpty(errorMsg)){
            ToastUtil.toastByData(mActivity, errorMsg);
        }
    }

    /**
     * 改变登录按钮是否可点击
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Only the alpha changes: 0.3 when either field is empty, 1 when both have text. The
        // button stays clickable, and empty input still goes to the presenter.
        if (StringVerifyUtil.isEmpty(etAccount.getText().toString())
                || StringVerifyUtil.isEmpty(etPassword.getText().toString())) {
            btnLogin.setAlpha((float) 0.3);
        } else {
            btnLogin.setAlpha((float) 1);
        }
    }

    /**
     * 下拉框点击选项回调
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is closed and the flag reset first, so the next list tap shows it again
        // instead of trying to dismiss it.
        aListView.dismiss();
        isShowAList = false;

        UserInfo user = mAccountList.get(position);
        etAccount.setText(user.getUsername());
        etPassword.setText(user.getPwd());
    }



    /**
     * 弹出注册页面
     */
    private void showRegisterDialog(){
        // A new dialog is built on each tap. Status 0 copies its remember choice (true if the key
        // is missing) into the view and the DAO, status 1 means registration succeeded and mirrors
        // the login-success exit, and any other status is ignored.
        registerDialog = new GM99RegisterDialog(mActivity, presenter, new IAction() {
            @Override
            public void onFinished(int status, Bundle data) {
                if(status == 0){/*--更新是否记住选择--*/
                    isRecord = data.getBoolean("isRecord", true);
                    ivRecord.setSelected(isRecord);
                    loginDao.setIsRecord(mActivity, isRecord);
                }else if(status == 1){/*--注册成功--*/
                    FloatViewManager.getInstance().show(mActivity);
                    presenter.close(mActivity);
                }
            }
        });
        // The dialog starts from the stored remember flag, not from the in-memory isRecord.
        registerDialog.show(loginDao.isRecord(mActivity));
    }

    /**
     * 隐私安全弹窗处理
     */
    private void showPrivacyDialog(final Activity activity){
        // Shown only until the user confirms: confirming stores the flag so later launches skip
        // the dialog, while cancelling closes the activity.
        if(!loginDao.getPrivacyStatus(activity)){
            SafetyCertDialog safetyDialog = new SafetyCertDialog(activity, new DialogCallback() {
                @Override
                public void onConfirm() {
                    loginDao.setPrivacyStatus(activity, true);
                }

                @Override
                public void onCancel() {
                    presenter.close(activity);
                }
            });
            safetyDialog.show("https://service.sdk.example/about/privacypolicy.html");
        }
    }

    /**
     * 展示欢迎信息
     * @param activity
     */
    private void showWelcomeToast(final Activity activity){
        String loginAccount = AccountManager.getInstance().getLoginAccount();
        // Every occurrence of "MVFN" in the account name is shown as "GUEST" in the welcome
        // message.
        loginAccount = loginAccount.replace("MVFN", "GUEST");
        WelcomeToast welcomeToast = new WelcomeToast(activity,
                "a1_sdk_dialog_welcome", "tvAccount");
        welcomeToast.show(loginAccount);

    }

}
