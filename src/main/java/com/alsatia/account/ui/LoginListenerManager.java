/*
 * Process-wide holder for one LoginResultListener, through which login success and back events are
 * passed on; setLoginListener replaces any earlier listener.
 */
package com.alsatia.account.ui;

/**
 * 单例模式
 * 登录页面控制器 登录成功时与activity交互的接口
 */
public class LoginListenerManager {
    public LoginResultListener mListener;
    private static LoginListenerManager mControllor;
    private LoginListenerManager(){}

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static LoginListenerManager getInstance(){
        if(mControllor == null){
            mControllor = new LoginListenerManager();
        }
        return mControllor;
    }

    public void setLoginListener(LoginResultListener listener)
    {
        mListener = listener;
    }

    /**
     * Both notify methods do nothing while no listener is set.
     */
    public void onLoginSuccess()
    {
        if(mListener != null)
            mListener.onLoginSuccess();
    }

    public void onLoginBack()
    {
        if(mListener != null)
            mListener.onLoginBack();
    }

    public interface LoginResultListener
    {
        void onLoginSuccess();

        void onLoginBack();

    }
}
