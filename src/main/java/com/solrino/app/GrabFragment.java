/*
 * Drives a screen where the user claims one client at a time. onCreateView finds the views, checks
 * the open hours, requests the current client and the remaining wait, and starts a thread that
 * polls the hour. Every request goes through one shared response handler, and onSuccess and
 * onFailure tell replies apart by comparing the returned URL with the one stored when the request
 * was sent. A won claim opens a dialog that can place a phone call. The call is reported in
 * onResume and followed by an interest-level dialog. A wait time starts a countdown that drives
 * the progress wheel and the timer text from two background threads. Fields such as isProhibited,
 * waitingTime and followId are shared by the UI thread, those threads and the listeners.
 */
package com.solrino.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.solrino.app.api.BaseTextResponserHandle;
import com.solrino.app.api.ITextResponseListener;
import com.solrino.app.common.AppPref;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.common.MyLog;
import com.solrino.app.reqclient.ClientlistClient;
import com.solrino.app.reqclient.GrabClient;
import com.solrino.app.reqdatamode.BaseObj;
import com.solrino.app.reqdatamode.BaseStringObj;
import com.solrino.app.reqdatamode.IndexClientObj;
import com.solrino.app.reqdatamode.RobClientObj;
import com.solrino.app.widget.DialogConnectSuccess;
import com.solrino.app.widget.DialogRobSuccess;
import com.solrino.app.widget.MyToast;
import com.solrino.app.widget.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 抢客Fragment
 */
public class GrabFragment extends Fragment implements ITextResponseListener, View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "GrabFragment";

    /**
     * Read in onFailure so error toasts appear only while this fragment is the last one resumed;
     * onResume sets mLastFragment to this.
     */
    private MyApplication application;
    /**
     * Bundle key under which newInstance stores the position and onCreate reads it.
     */
    private static final String ARG_POSITION = "position";
    /** 抢客进度条 */
    private ProgressWheel pw_two;
    /** 抢客状态显示 */
    private TextView qiangketextview;
    /** 抢客按钮 */
    private View qiangView;
    /** 客户数量显示 */
    private TextView clientCountView;
    /** 客户姓名显示 */
    private TextView clientname_view;
    /** 进度条转换 */
    private ViewSwitcher progressSwitcher;
    /** 客户头像转换 */
    private ViewSwitcher personImgSwitcher;
    /** 缓存请求id */
    private String indexurl;
    /**
     * One handler for every request, calling back onSuccess or onFailure on this fragment, so the
     * URL each client call returns must be stored to route its reply.
     */
    private BaseTextResponserHandle btrh;
    /**
     * Display density set in initPopupWin, used to turn dp into pixels for the undo bar's width,
     * height and bottom offset.
     */
    private float mDensity;
    /** 提示popupwin */
    private PopupWindow mUndoPopup;
    private Button mUndoButton;
    /**
     * Receives the client's name when the no-interest button opens the undo bar.
     */
    private TextView mUndoText;
    /**
     * URLs of the call-report and interest-level requests, kept only so onSuccess can recognise
     * their replies; null until such a request is sent.
     */
    private String commitCallUrl = null;
    private String commitLevelUrl = null;

    /**
     * Creating the fragment through this factory keeps the arguments Bundle present, which
     * onCreate reads through getArguments().
     */
    public static GrabFragment newInstance(int position) {
        GrabFragment f = new GrabFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView, which sends the first requests through it.
        btrh = new BaseTextResponserHandle(this);
        getArguments().getInt(ARG_POSITION);
        // Cast to MyApplication because onFailure and onResume use its mLastFragment field.
        application = (MyApplication) getActivity().getApplicationContext();
    }

    /** 更换主界面 */
    private void changeResetClient() {
        // Offline, the screen shows the cannot-rob state and no request is sent; otherwise the
        // returned URL is stored so onSuccess hands the reply to showIndexData.
        if (!ApplicationUtils.isNetworkAvailable(getActivity(), true)) {
            unable();
        } else {
            indexurl = GrabClient.allIndexClient(getActivity(), btrh);
        }
    }

    /**
     * Load spins the image while a rob request is pending, TimeWait shows the wheel for a
     * countdown, and None hides both.
     */
    private enum StateType {
        Load, TimeWait, None
    }

    /**
     * Set only when the delayed rob request fires, two seconds after the button press; replies
     * matching it go to robClientAction, failures reset the button.
     */
    private String robStrUrl;

    /**
     * 状态转换主管
     * 
     * @param stateType
     */
    private void changeStateToLoad(StateType stateType) {
        switch (stateType) {
        case Load:
            // Child 0 is the image that rotates at constant speed, and the button is disabled so a
            // second claim cannot be queued while one is pending.
            Animation rotateImgAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.imgqiangrotate);
            rotateImgAnim.setInterpolator(new LinearInterpolator());
            progressSwitcher.setVisibility(View.VISIBLE);
            progressSwitcher.setDisplayedChild(0);
            progressImageView.startAnimation(rotateImgAnim);
            qiangView.setEnabled(false);
            qiangketextview.setText("抢客中");
            // The rob request goes out two seconds later, so the spinner shows at least that long;
            // followId is read when the Runnable runs, so it is the value set by the last index
            // reply.
            qiangketextview.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    robStrUrl = GrabClient.robClient(getActivity(), btrh, followId);
                }
            },2000);
            
            break;
        // Child 1 is the ProgressWheel that progressLoadrun fills.
        case TimeWait:
            progressSwitcher.setVisibility(View.VISIBLE);
            progressSwitcher.setDisplayedChild(1);
            progressImageView.clearAnimation();
            // Only one wheel thread runs at a time. A countdown started while it runs keeps that
            // thread and its remaining progress, and the new progressStep set by cdTime takes effect
            // in it.
            if (!running) {
                progress = 360;
                pw_two.resetCount();
                new Thread(progressLoadrun).start();
            }
            // An empty name makes isNewClientName treat the next loaded client as new and
            // switch the picture.
            clientname_view.setText("");
            break;
        // Hides both children; a wheel or countdown thread already started keeps running.
        case None:
            progressSwitcher.setVisibility(View.GONE);
            progressImageView.clearAnimation();
            break;
        default:
            break;
        }
    }

    /**
     * The two children of personImgSwitcher; each holds its drawable id in its tag, which
     * changePersonPic reads to pick the next picture.
     */
    private ImageView personImgviewOne;
    private ImageView personImgviewTwo;
    /**
     * Overlay above the switcher: the grey picture when claiming is unavailable, or the outgoing
     * client picture that slides up after a won claim.
     */
    private ImageView personImgviewTop;
    /** 时间 */
    private TextView cdtimetext;
    /**
     * Child 0 shows the client, child 1 the countdown text.
     */
    private ViewSwitcher personSwitcher;

    /**
     * 选择客户
     */
    private void changePersonPic() {
        // Skips the call until onCreateView has found the views.
        if (personImgviewOne != null) {
            ImageView hiddenView = null;
            int currentPicId = 0;
            // The visible child's tag decides the picture loaded into the hidden child, which
            // showNext then brings forward.
            if (personImgSwitcher.getCurrentView() == personImgviewOne) {
                hiddenView = personImgviewTwo;
                currentPicId = Integer.parseInt(personImgviewOne.getTag() + "");
            } else {
                hiddenView = personImgviewOne;
                currentPicId = Integer.parseInt(personImgviewTwo.getTag() + "");
            }
            // The four pictures rotate a to d, d to c, c to b, b to a; grey e leads to a, and the
            // -1 tag set by showIndexData leads to grey. For example, a visible a loads d into the
            // hidden child. An unknown tag leaves the hidden child unchanged.
            switch (currentPicId) {
            case R.drawable.person_client_a:
                hiddenView.setImageResource(R.drawable.person_client_d);
                hiddenView.setTag(R.drawable.person_client_d);
                break;
            case R.drawable.person_client_b:
                hiddenView.setImageResource(R.drawable.person_client_a);
                hiddenView.setTag(R.drawable.person_client_a);
                break;
            case R.drawable.person_client_c:
                hiddenView.setImageResource(R.drawable.person_client_b);
                hiddenView.setTag(R.drawable.person_client_b);
                break;
            case R.drawable.person_client_d:
                hiddenView.setImageResource(R.drawable.person_client_c);
                hiddenView.setTag(R.drawable.person_client_c);
                break;
            case R.drawable.person_client_e:
                hiddenView.setImageResource(R.drawable.person_client_a);
                hiddenView.setTag(R.drawable.person_client_a);
                break;
            case -1:
                hiddenView.setImageResource(R.drawable.person_client_e);
                hiddenView.setTag(R.drawable.person_client_e);
                break;
            default:
                break;
            }
            // The overlay takes the picture being replaced and is hidden; robClientAction shows it
            // again after a won claim so it can slide up.
            personImgviewTop.setImageResource((Integer) personImgSwitcher.getCurrentView().getTag());
            personImgviewTop.setVisibility(View.GONE);
            personImgSwitcher.showNext();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grab, null);
        // The root view takes touches so onTouch can detect an upward swipe that loads another
        // client.
        view.setOnTouchListener(this);
        ssview = view.findViewById(R.id.swview);
        qiangView = view.findViewById(R.id.qiang_btn);
        personSwitcher = (ViewSwitcher) view.findViewById(R.id.personSwitcher);
        cdtimetext = (TextView) view.findViewById(R.id.cdtimetext);
        personImgviewOne = (ImageView) view.findViewById(R.id.person_imgview_one);
        // Starting tags give changePersonPic a known picture to step from; an untagged view would
        // give "null" to Integer.parseInt, which throws.
        personImgviewOne.setTag(R.drawable.person_client_a);
        personImgviewTwo = (ImageView) view.findViewById(R.id.person_imgview_two);
        personImgviewTwo.setTag(R.drawable.person_client_d);
        personImgviewTop = (ImageView) view.findViewById(R.id.person_imgviewtop);
        qiangketextview = (TextView) view.findViewById(R.id.qiangke);
        qiangkeSubtext = (TextView) view.findViewById(R.id.qiangkeSubtext);
        progressSwitcher = (ViewSwitcher) view.findViewById(R.id.progressSwitcher);
        progressImageView = (ImageView) view.findViewById(R.id.progressBarOne);
        pw_two = (ProgressWheel) view.findViewById(R.id.progressBarTwo);
        clientCountView = (TextView) view.findViewById(R.id.clientCount_view);
        clientname_view = (TextView) view.findViewById(R.id.clientname_view);
        tuiView = view.findViewById(R.id.tui_view);
        personImgSwitcher = (ViewSwitcher) view.findViewById(R.id.personImgSwitcher);

        qiangView.setOnClickListener(this);
        // The popup is built before any listener can show it, and judgeState sets isProhibited
        // before the first replies arrive so they respect the closed hours.
        initPopupWin();
        judgeState();
        changeResetClient();
        // The reply holds the remaining wait in milliseconds; onSuccess starts a countdown from it
        // when it is neither empty nor "0".
        expiretimeUrl = ClientlistClient.getexpiretime(getActivity(), btrh, AppPref.getUserId(getActivity()));
        JudgeDate();
        return view;

    }

    /** 客户倒计时 */
    private String expiretimeUrl;
    /** 进度条动画 */
    private ImageView progressImageView;
    /** 下次客户提示 */
    private TextView qiangkeSubtext;
    /** 推客标识 */
    private View tuiView;
    /** 摇一摇背景 */
    private View ssview;
    
    
    /** 判断服务状态 **/
    public void judgeState() {
        // Local hours 20 to 23 and 0 to 8 are closed, 9 to 19 open; for example 19:59 is open and
        // 20:00 closed.
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hours >= 20 && hours <= 23 || hours >= 0 && hours < 9) {
            isProhibited = true;
            // Posted to the view's queue, so the text and button change on the UI thread after the
            // current pass.
            qiangketextview.post(new Runnable() {
                
                @Override
                public void run() {
                    qiangketextview.setText("今日抢客已关闭");
                    qiangView.setEnabled(false);
                }
            });
            
            
        } else if (hours >= 9 && hours < 20) {
            // Open hours only clear the flag; the status text and button are left to the index
            // reply.
            isProhibited = false;
            qiangkeSubtext.post(new Runnable() {
                
                @Override
                public void run() {
                }
            });
            
        } else {
            System.out.println("其他情况");
        }

    }
    
    /** 抢客是否被禁止 */
    private boolean isProhibited = false;

    
    /**
     * Shows the grey overlay and disables the button, unless the closed-hours message is already
     * shown.
     */
    private void unable() {
        if (!isProhibited) {
            qiangketextview.setText("不可抢客");
            personImgviewTop.setImageResource(R.drawable.person_client_e);
            personImgviewTop.setVisibility(View.VISIBLE);
            qiangView.setEnabled(false);
        }
    }

    @Override
    public void onSuccess(String apiUrl, int statusCode, String responseString) {
        // An empty body only shows a server-error toast; otherwise the URL picks the handler for
        // the reply.
        MyLog.d2c(responseString);
        if (TextUtils.isEmpty(responseString)) {
            ApplicationUtils.showToastShort(getActivity(), "服务器错误,请稍后再试");
        }else {
            if(apiUrl.equals(indexurl)){
                showIndexData(responseString);
            }else if (apiUrl.equals(robStrUrl)) {
                
                
                robClientAction(responseString);
            } else if (apiUrl.equals(laterProcessStrUrl)) {

                // The later-contact reply is only logged.
                MyLog.d(TAG, "稍后联系"+responseString);
            } else if (apiUrl.equals(commitCallUrl)) {

                // A status of "1" on a call-report reply triggers nothing further.
                BaseObj Obj = JSONObject.parseObject(responseString, BaseObj.class);
                if (Obj.getStatus().equals("1")) {

                }
            } else if (apiUrl.equals(commitLevelUrl)) {

                BaseObj Obj = JSONObject.parseObject(responseString, BaseObj.class);
                if (Obj.getStatus().equals("1")) {

                }
            }
            // Checked apart from the chain above, after it.
            if (apiUrl.equals(expiretimeUrl)) {
                 BaseStringObj baseStrObj = JSONObject.parseObject(responseString,
                 BaseStringObj.class);
                if (baseStrObj.isOK()) {

                    // The data is the remaining wait in milliseconds; the wheel and spinner are
                    // hidden first, then a non-zero value starts the countdown, which switches to
                    // TimeWait.
                    String waitMillis = baseStrObj.getData();
                    changeStateToLoad(StateType.None);
                    if (!TextUtils.isEmpty(waitMillis)&&!"0".equals(waitMillis)) {
                        cdTime(Long.parseLong(waitMillis));
                    }
                }
            }
        }
    }


    /**
     * A freeze time starts a countdown, a "success" state opens the success dialog, and any other
     * state or an error status reloads the client.
     */
    private void robClientAction(String responseString) {
        // Re-enables the button that Load disabled; the branches below may disable it again.
        qiangView.setEnabled(true);
        RobClientObj robclientObj = JSONObject.parseObject(responseString, RobClientObj.class);
        MyLog.d("抢："+responseString);
        if (robclientObj.isOK()) {
            RobClientObj.RobClientData rc = robclientObj.getData();
            if (rc != null) {
                String restTimes = rc.restTimes;
                String freezenTime = rc.freezenTime;
                String commentStr = rc.comment;
                // A non-zero freezenTime in milliseconds starts the countdown even when the claim
                // succeeded.
                if (!TextUtils.isEmpty(freezenTime)&&!"0".equals(freezenTime)) {
                    cdTime(Long.valueOf(freezenTime));
                }
                // Only the exact state "success" counts as a won claim.
                if (rc.state.equals("success")) {
                    
                    // A non-empty restTimes leaves the button enabled; an empty one shows the
                    // quota-used message and disables it.
                    if (!TextUtils.isEmpty(restTimes)) {
                        qiangView.setEnabled(true);
                    }else {
                        qiangketextview.setText("今天名额已经用完");
                        qiangView.setEnabled(false);
                    }
                    
                    // A new dialog for each win; its buttons go to dialogRobClickListener, which
                    // also closes it.
                    dialogRob = new DialogRobSuccess(getActivity());
                    dialogRob.setBtnListener(dialogRobClickListener);
                    // However the dialog closes, the overlay slides up and myqiangOK then reports
                    // one claimed client to MainActivity.
                    dialogRob.getMyDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            personImgviewTop.setVisibility(View.VISIBLE);
                            Animation amAnimation = AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.translate_person_up);
                            amAnimation.setAnimationListener(myqiangOK);
                            personImgviewTop.startAnimation(amAnimation);
                        }
                    });
                    dialogRob.onShow();
                } else {
                    if (!TextUtils.isEmpty(commentStr)) {
                        ApplicationUtils.showToastShort(getActivity(), commentStr);
                    }else {
                        MyToast.showSorry(getActivity());
                    }
                    
                    // A lost claim hides the spinner and requests another client.
                    progressSwitcher.setVisibility(View.GONE);
                    changeResetClient();
                }
            } else {

                // Success status without data: spinner hidden, server detail toasted, cannot-rob
                // state shown and a fresh client requested.
                changeStateToLoad(StateType.None);
                if (!TextUtils.isEmpty(robclientObj.getDetail())) {
                    ApplicationUtils.showToastShort(getActivity(), robclientObj.getDetail());
                }
                unable();
                changeResetClient();
            }
        } else {
            changeStateToLoad(StateType.None);
            if (!TextUtils.isEmpty(robclientObj.getDetail())) {
                ApplicationUtils.showToastShort(getActivity(), robclientObj.getDetail());
            }
            unable();
            changeResetClient();
        }
    }

    /**
     * Loads the grey picture into the hidden child; showIndexData then calls changePersonPic,
     * which sees the -1 tag on the visible child, also picks grey and brings it forward.
     */
    void setPersonImgDisEnablePic() {
        ImageView hiddenView;
        if (personImgSwitcher.getCurrentView() == personImgviewOne) {
            MyLog.d(TAG, "personImgviewOne");
            hiddenView = personImgviewTwo;
        } else {
            MyLog.d(TAG, "personImgviewTwo");
            hiddenView = personImgviewOne;
        }
        hiddenView.setImageResource(R.drawable.person_client_e);
        hiddenView.setTag(R.drawable.person_client_e);
    }

    /**
     * Kept so dialogRobClickListener can close the dialog.
     */
    private DialogRobSuccess dialogRob;
    /**
     * Id of the client shown, taken from the last index reply and sent with the rob,
     * later-contact, call-report and interest-level requests.
     */
    private String followId;
    /**
     * Number dialled, read from clientname_view's tag and sent in the call report.
     */
    private String clientPhone;
    /**
     * Last index data; isNewClientName and the undo bar's text read its client name.
     */
    private IndexClientObj.ClientdataInfo currentDataInfo;

    /**
     * 显示主界面信息
     * 
     * @param responseString
     */
    private void showIndexData(String responseString) {
        // Decides whether changePersonPic runs at the end; a branch sets it false when the picture
        // is already grey or the client name is unchanged.
        boolean changepic = true;
         IndexClientObj clientObj = JSONObject.parseObject(responseString,
         IndexClientObj.class);
        // Error status only shows a toast, the server's detail when present.
        if (!clientObj.isOK()) {
            if (TextUtils.isEmpty(clientObj.getDetail())) {
                ApplicationUtils.showToastShort(getActivity(), "服务器错误,请稍后重试");
            }else {
                ApplicationUtils.showToastShort(getActivity(), clientObj.getDetail());
            }
        } else {
            currentDataInfo = clientObj.getData();
            if (currentDataInfo != null) {
                String clientType = currentDataInfo.getClientType();
                followId = currentDataInfo.getFollowId();

                // Client type "2" shows tuiView; every other type hides it.
                if ("2".equals(clientType)) {
                    tuiView.setVisibility(View.VISIBLE);
                } else {
                    tuiView.setVisibility(View.GONE);
                }
                
                // The phone number is kept in the name view's tag, where the rob dialog's call
                // button reads it.
                clientname_view.setTag(currentDataInfo.getClientPhone());

                String clientAmount = currentDataInfo.getClientAmount();
                String robTimes = currentDataInfo.getRobTimes();
                // Four cases follow from clientAmount and robTimes, checked in order: neither
                // present, only rob times, only clients, both. For example, amount "5" with
                // robTimes "0" shows the quota-used message with the button disabled, while "5"
                // with "2" enables claiming.
                clientCountView.setText(clientAmount + "人");
                
                if ((TextUtils.isEmpty(clientAmount)||"0".equals(clientAmount))&&(TextUtils.isEmpty(robTimes)||"0".equals(robTimes))) {
                    
                        // In closed hours the branch does nothing, keeping the closed message.
                        if (!isProhibited) {
                            
                            qiangketextview.setText("今天名额已经用完");
                            qiangView.setEnabled(false);
                            // A visible grey picture needs no switch; otherwise its tag becomes -1
                            // so the switch brings in grey.
                            if (Integer.parseInt(personImgSwitcher.getCurrentView().getTag().toString()) == R.drawable.person_client_e) {
                                // 图片是灰色的
                                MyLog.d(TAG, "灰的不能滑动");
                                changepic = false;
                            } else {
                                // 图片不是灰色的，则切换为灰色的
                                personImgSwitcher.getCurrentView().setTag(-1);
                                MyLog.d(TAG, "不是灰的,能滑动");
                                changepic = true;
                                setPersonImgDisEnablePic();
                            }
                        }
                    
                    
                    
                }else
                    if ((TextUtils.isEmpty(clientAmount)||"0".equals(clientAmount))&&(!TextUtils.isEmpty(robTimes)&&!"0".equals(robTimes))) {
                    
                    if (!isProhibited) {
                        qiangketextview.setText("客户准备中");
                        qiangView.setEnabled(false);
                        if (Integer.parseInt(personImgSwitcher.getCurrentView().getTag().toString()) == R.drawable.person_client_e) {
                            // 图片是灰色的
                            MyLog.d(TAG, "灰的不能滑动");
                            changepic = false;
                        } else {
                            // 图片不是灰色的，则切换为灰色的
                            MyLog.d(TAG, "不是灰的,能滑动");
                            personImgSwitcher.getCurrentView().setTag(-1);
                            changepic = true;
                            
                            setPersonImgDisEnablePic();
                        }
                    }
                }else
                    if ((!TextUtils.isEmpty(clientAmount)||"0".equals(clientAmount))&&(TextUtils.isEmpty(robTimes)||"0".equals(robTimes))) {
                
                if (!isProhibited) {
                    qiangketextview.setText("今天名额已经用完");
                    qiangView.setEnabled(false);
                    // The picture changes only when the shown name differs from the new client's.
                    changepic = isNewClientName();
                    clientname_view.setText(currentDataInfo.getClientName());
                }
            }else
                if ((!TextUtils.isEmpty(clientAmount)&&!"0".equals(clientAmount))&&(!TextUtils.isEmpty(robTimes)&&!"0".equals(robTimes))) {
                        
                            if (!isProhibited) {
                                qiangketextview.setText("抢客");
                                // Shows the next-client hint below the rob label.
                                qiangkeSubtext.setVisibility(View.VISIBLE);
                                qiangView.setEnabled(true);
                                changepic = isNewClientName();
                                clientname_view.setText(currentDataInfo.getClientName());
                            }
                    }
                
            } else {
                // Success status without data: toast, cannot-rob state, picture unchanged.
                ApplicationUtils.showToastShort(getActivity(), clientObj.getDetail());
                changepic = false;
                if (!isProhibited) {
                    unable();
                }
            }
            if (changepic) {
                changePersonPic();
            }
        }
    }

    /**
     * True when the name view is empty or shows another name, so the same client returned twice
     * keeps its picture.
     */
    private boolean isNewClientName() {
        boolean changepic;
        if (TextUtils.isEmpty(clientname_view.getText().toString())
                || !clientname_view.getText().toString().equals(currentDataInfo.getClientName())) {
            changepic = true;
        } else {
            changepic = false;
        }
        return changepic;

    }

    @Override
    public void onFailure(String apiUrl, int statusCode, String responseString) {
        // Any failed request puts back the rob label outside closed hours and toasts only while
        // this fragment is the last resumed.
        MyLog.d2c(statusCode + ":" + responseString);
        if (!isProhibited) {
            qiangketextview.setText("抢客");
        }
        if (application.mLastFragment == this) {
            MyToast.showSorry(getActivity(), statusCode + " 服务器错误,请稍后再试!");
        }
        // Only a failed rob stops the spinner and re-enables the button; other failures change
        // nothing more.
        if (apiUrl.equals(robStrUrl)) {
            changeStateToLoad(StateType.None);
            if (!isProhibited) {
                qiangView.setEnabled(true);
            }
        }

    }

    /** 进度条是否在转动 */
    private boolean running = false;
    /** 进度条进度 */
    private float progress = 360;
    /** 程度条移动量 */
    float progressStep = (float) 0.12;

    /**
     * Runs off the UI thread, stepping the wheel by progressStep every 10 ms until 360 degrees are
     * used up.
     * running keeps a second thread from starting.
     */
    final Runnable progressLoadrun = new Runnable() {

        @Override
        public void run() {
            running = true;
            while (progress > 0) {
                // Each step is also subtracted from progress, so the loop ends after about 360 /
                // progressStep passes: with the default 0.12, 3000 passes of 10 ms, about 30 s.
                // progressStep is read on every pass.
                pw_two.incrementProgress(progressStep);
                progress = progress - progressStep;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            running = false;
        }
    };

    /**
     * 计时器
     * 
     * @param times
     */
    private void cdTime(final long times) {
        // TimeWait comes first and starts the wheel thread when none runs; the step size is then
        // set for this wait.
        changeStateToLoad(StateType.TimeWait);
        waitingTime = times;
        // Sets the step size so the wheel's 360 degrees drain in the same time as the countdown.
        // progressLoadrun subtracts progressStep every 10 ms, so for 60000 ms progressStep is
        // 3.6 / 60 = 0.06, and 360 / 0.06 = 6000 steps of 10 ms, about 60 s. Callers skip empty and
        // "0" values, so times is never zero here.
        progressStep = 3.6F / (times / (float) 1000);
        // Each pass posts the display for the current remaining time, then lowers waitingTime by
        // 1000 and sleeps. The posted update checks waitingTime when it runs, so if it runs after
        // that pass's subtraction, the pass that reaches zero or below ends the countdown. For
        // 3000 ms that shows 00:03, 00:02 and then 00:00.
        Thread countdownThread = new Thread(new Runnable() {

            @Override
            public void run() {
                long remainingMillis = times;
                while (remainingMillis > 0) {
                    changeTimeShow(remainingMillis);
                    remainingMillis = remainingMillis - 1000;
                    waitingTime = remainingMillis;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        countdownThread.start();
    }

    /**
     * 改变客户倒计时
     * 
     * @param times
     */
    private void changeTimeShow(final long times) {
        // The text is built on the countdown thread; the view changes run on the UI thread.
        final String timeText = convTime(times);
        qiangView.post(new Runnable() {

            @Override
            public void run() {
                // Zero or below means the countdown is over, as in the swipe check. A client is
                // reloaded and the rob button shown again, unless rob is closed for the day.
                if (waitingTime <= 0) {
                    if (!isProhibited) {
                        changeResetClient();
                        changeStateToLoad(StateType.None);
                        qiangView.setEnabled(true);
                        qiangketextview.setText("抢客");
                    }

                    clientname_view.setVisibility(View.VISIBLE);
                    personImgviewTop.setVisibility(View.VISIBLE);
                    cdtimetext.setText("00:00");
                    personSwitcher.setDisplayedChild(0);
                } else {
                    // While waiting, the button stays disabled, and the name and overlay are
                    // hidden while the timer is shown.
                    qiangView.setEnabled(false);

                    clientname_view.setVisibility(View.GONE);
                    if (!isProhibited) {
                        qiangketextview.setText("客户准备中");
                    }
                    MyLog.d("541准备");
                    personImgviewTop.setVisibility(View.GONE);
                    cdtimetext.setText(timeText);
                    personSwitcher.setDisplayedChild(1);
                }
            }
        });
    }

    /**
     * 转换时间显示 xx:xx
     * 
     * @param times
     * @return
     */
    public static String convTime(final long times) {
        // Partial seconds are dropped and minutes are not capped at 59: 125999 ms is 125 s, so
        // "02:05", and 3600000 ms gives "60:00".
        int ss = (int) (times / 1000);
        int seconds = ss % 60;
        int mm = ss / 60;
        String ddStrMM = "";
        if (mm < 10) {
            ddStrMM = "0" + mm;
        } else {
            ddStrMM = "" + mm;
        }
        String ddStrSS = "";
        if (seconds < 10) {
            ddStrSS = "0" + seconds;
        } else {
            ddStrSS = "" + seconds;
        }
        return ddStrMM + ":" + ddStrSS;
    }

    /** 稍后联系url */
    private String laterProcessStrUrl;

    /**
     * Remaining countdown in milliseconds, written by the countdown thread and read on the UI
     * thread; zero or below also lets an upward swipe load a client.
     */
    private Long waitingTime = (long) 0;

    /**
     * Shows the undo bar 25 dp above the bottom, centred, and closes it after 5 s; closing runs
     * the dismiss listener, which sends the no-interest level unless Undo was pressed.
     */
    private void showPopupWin() {

        mUndoPopup.showAtLocation(ssview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (mDensity * 25));

        ssview.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (mUndoPopup != null) {

                    mUndoPopup.dismiss();
                }
            }
        }, 5000);
    }

    /**
     * When true, the give-up is sent as the undo bar closes; Undo clears it and the no-interest
     * button sets it again for each new bar.
     */
    private boolean isCommitLevel = true;

    /**
     * The flag is cleared before dismiss because dismiss runs the listener that reads it.
     */
    private class UndoHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            isCommitLevel = false;
            if (mUndoPopup != null) {
                mUndoPopup.dismiss();
            }
        }
    }

    /**
     * Builds the undo bar from the application context each time a view is created; its width
     * steps with the screen width in dp.
     */
    private void initPopupWin() {

        LayoutInflater layoutInflater = (LayoutInflater) MyApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.undo_popup, null);
        mUndoButton = (Button) v.findViewById(R.id.undo);
        mUndoText = (TextView) v.findViewById(R.id.text);
        mUndoButton.setOnClickListener(new UndoHandler());
        mDensity = MyApplication.getInstance().getResources().getDisplayMetrics().density;
        mUndoPopup = new PopupWindow(v);

        mUndoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                // followId is read when the bar closes, so it names the client shown at that
                // moment.
                if (isCommitLevel) {
                    // 没有意向
                    commitLevelUrl = ClientlistClient.commitLevel(MyApplication.getInstance(), btrh, followId, "2");
                }
            }
        });

        mUndoPopup.setAnimationStyle(R.style.fade_animation);

        // Example: 1080 px at density 3 is 360 dp, so the bar is 330 dp or 990 px wide; the height
        // is 56 dp on every screen.
        int screenWidthDp = (int) (MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels / mDensity);

        if (screenWidthDp < 300) {
            mUndoPopup.setWidth((int) (mDensity * 280));
        } else if (screenWidthDp < 350) {
            mUndoPopup.setWidth((int) (mDensity * 300));
        } else if (screenWidthDp < 500) {
            mUndoPopup.setWidth((int) (mDensity * 330));
        } else {
            mUndoPopup.setWidth((int) (mDensity * 450));
        }

        mUndoPopup.setHeight((int) (mDensity * 56));

    }

    
    @Override
    public void onClick(View v) {
        // The rob button starts Load only when a network is found; the request itself goes out
        // from Load after its delay.
        switch (v.getId()) {
        case R.id.qiang_btn:
            MobclickAgent.onEvent(getActivity(), "click_rob");
            if (ApplicationUtils.isNetworkAvailable(getActivity(), false)) {
                changeStateToLoad(StateType.Load);
            }else {
                ApplicationUtils.showToastShort(getActivity(), "网络未连接，无法抢客");
            }
            break;
        default:
            break;
        }
    }

    /**
     * startTime is set when the call button is pressed and endTime on the next resume; the
     * difference is sent as the call duration in milliseconds.
     */
    private long startTime = 0;
    private long endTime = 0;
    private long duration = 0;
    /**
     * Cleared in onResume after the report, so later resumes send nothing.
     */
    private boolean isCall = false;

    @Override
    public void onResume() {
        // Example: a press at 1000000 ms and a return at 1045000 ms report a duration of 45000.
        // The interest-level dialog then asks how to follow up.
        if (isCall) {
            endTime = System.currentTimeMillis();
            duration = endTime - startTime;
            commitCallUrl = ClientlistClient.commitCalling(getActivity(), btrh, followId, clientPhone,
                    duration + "", startTime + "", endTime + "");
            Log.d(TAG, commitCallUrl + "请求");
            dialogConnect = new DialogConnectSuccess(getActivity());
            dialogConnect.setBtnListener(dialogConnectClickListener);
            dialogConnect.onShow();
            isCall = false;
        }
        super.onResume();
        // Lets onFailure show toasts for this fragment.
        application.mLastFragment = this;

        MobclickAgent.onPageStart("MainScreen"); // 统计页面

    }

    // 检查抢客时段的线程, 视图销毁时停止
    private Thread hourCheckThread;

    /**
     * Runs from each onCreateView; onDestroyView interrupts the thread, the sleep then throws and
     * the thread returns.
     */
    public void JudgeDate() {
        hourCheckThread = new Thread(new Runnable() { // 创建一个新的线程
            Calendar c;
            int hours;

            @Override
            public void run() {

                // Checks the hour every 60 s until onDestroyView interrupts it. On the change from
                // open to closed, it posts the closed message. On the change from closed to open,
                // it posts a client reload.
                while (true) {
                    c = Calendar.getInstance();
                    hours = c.get(Calendar.HOUR_OF_DAY);
                    if (hours >= 20 && hours <= 23 || hours >= 0 && hours < 9) {
                        MyLog.d("抢客应处于关闭状态");
                        // The closed message is posted only when the flag was still false, that is
                        // on the change to closed.
                        if (!isProhibited) {
                            qiangketextview.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    qiangketextview.setText("今日抢客已关闭");
                                    qiangView.setEnabled(false);
                                }
                            });
                            
                        }
                        isProhibited = true;
                    } else if (hours >= 9 && hours < 20) {
                        MyLog.d("抢客应处于正常状态");
                        if (isProhibited) {

                            qiangkeSubtext.post(new Runnable() {

                                @Override
                                public void run() {

                                    // Posted so the network check and any view changes in
                                    // changeResetClient run on the UI thread.
                                    changeResetClient();
                                }
                            });

                        }
                        isProhibited = false;
                    } else {
                        MyLog.d("其他情况");
                    }
                    try {
                        Thread.sleep(60000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        hourCheckThread.start();
    }

    @Override
    public void onDestroyView() {
        // Stops the hour polling thread; otherwise it would keep running after the view is gone.
        hourCheckThread.interrupt();
        // The undo bar closes with the view: a give-up not undone is committed now, and the 5 s
        // timer then finds no popup.
        if (mUndoPopup != null) {
            mUndoPopup.dismiss();
        }
        mUndoPopup = null;
        super.onDestroyView();
    }

    /**
     * Button 1 calls the number in clientname_view's tag, button 2 sends the later-contact
     * request; after any button the rob dialog closes, which starts the overlay slide.
     */
    View.OnClickListener dialogRobClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
            case R.id.button_1:
                MobclickAgent.onEvent(getActivity(), "click_call_now");
                startTime = System.currentTimeMillis();
                // A missing tag gives null and an empty tag an empty string; both stop the call
                // with a toast.
                clientPhone = clientname_view.getTag() == null ? null : clientname_view.getTag() + "";
                if (TextUtils.isEmpty(clientPhone)) {
                    ApplicationUtils.showToastShort(getActivity(), "未登记号码");
                }else {
                    Intent localIntent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + clientPhone));

                    // ACTION_CALL dials the number at once; coming back to the app resumes this
                    // fragment, where the call is reported.
                    startActivityForResult(localIntent, phoneCode);
                    // Only a call placed is reported on the next resume.
                    isCall = true;
                }
                break;
            case R.id.button_2:
                MobclickAgent.onEvent(getActivity(), "click_call_later");
                laterProcessStrUrl = GrabClient.laterProcessClient(getActivity(), btrh, followId);
                break;
            }
            dialogRob.onDimess();
        }
    };
    private static int phoneCode = 0X114;
    private DialogConnectSuccess dialogConnect;

    /**
     * Only the end of the slide-up is used: it passes "1" to MainActivity.changeNumListener, and
     * it skips that while the fragment has no activity.
     */
    Animation.AnimationListener myqiangOK = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Activity activity = getActivity();
            if (activity != null) {
                ((MainActivity) activity).changeNumListener("1");
            }

        }
    };

    /**
     * Sends the interest level for followId: "1" for follow now and "3" for keep following, while
     * no interest waits for the undo bar to close and then sends "2".
     */
    View.OnClickListener dialogConnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            // 有意向，立即跟进
            case R.id.button_connect_1:
                MobclickAgent.onEvent(getActivity(), "click_intension");
                commitLevelUrl = ClientlistClient.commitLevel(getActivity(), btrh, followId, "1");
                break;
            // 有意向，保持关注
            case R.id.button_connect_2:
                MobclickAgent.onEvent(getActivity(), "click_keep_follow");
                commitLevelUrl = ClientlistClient.commitLevel(getActivity(), btrh, followId, "3");
                break;
            // 没有意向
            case R.id.button_connect_3:
                MobclickAgent.onEvent(getActivity(), "click_giveup_follow");
                // Set again for this bar, since an earlier Undo may have left it false.
                isCommitLevel = true;
                if (mUndoText != null) {
                    mUndoText.setText("已将" + currentDataInfo.clientName + "从客户清单删除");
                }
                showPopupWin();
                break;
            }
            // Closes the dialog after any button.
            dialogConnect.onDimess();

        }
    };

    @Override
    public void onPause() {
        super.onPause();

        /* 结束统计页面 */
        MobclickAgent.onPageEnd("MainScreen");
    }

    /**
     * Coordinates of the last down and up events on the root view.
     */
    private float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down and up are read; moves in between are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            MobclickAgent.onEvent(getActivity(), "slide_switch"); 
            x2 = event.getX();
            y2 = event.getY();
            // An upward swipe of more than 100 px loads another client, but only while no
            // countdown runs. For example, down at y=600 and up at y=450 is 150 px up. Downward
            // and leftward swipes do nothing more.
            if (y1 - y2 > 100) {
                
                if (waitingTime<=0) {
                    changeResetClient();
                }
                
            } else if (y2 - y1 > 100) {
                return true;
            } else if (x1 - x2 > 100) {
                return true;
            }

        }
        // Returns true on every event, including down, so the root view keeps receiving the
        // gesture up to its up event.
        return true;
    }

}
