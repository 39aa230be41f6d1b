/*
 * Holds event identifier strings for user actions such as taps, slides and navigation. Each value
 * equals its constant's name, and the trailing comments describe the action. Callers use the
 * value, so changing a string gives a different identifier. Renaming only the Java constant leaves
 * the value untouched.
 */
package com.solrino.app.common;

public class MyUmengEvent {

    public static final String click_login="click_login";//登录
    public static final String click_get_code="click_get_code";//获取验证码
    public static final String click_finish_setup_password="click_finish_setup_password";//完成设置密码
    public static final String click_message="click_message";//消息列表
    public static final String click_reminder_switch="click_reminder_switch";//提醒开关
    public static final String click_reminder="click_reminder";//提醒客户
    public static final String click_call="click_call";//我要打电话
    public static final String click_call_now="click_call_now";//提醒打电话
    public static final String click_call_later="click_call_later";//过会打电话
    public static final String click_intension="click_intension";//跟进意向
    /**
     * The three level events share the click_intension prefix and differ only by their letter
     * suffix.
     */
    public static final String click_intension_a="click_intension_a";//A级
    public static final String click_intension_b="click_intension_b";//B级
    public static final String click_intension_c="click_intension_c";//C级
    public static final String click_keep_follow="click_keep_follow";//保留客户
    public static final String click_giveup_follow="click_giveup_follow";//放弃客户
    public static final String click_customer_navigation="click_customer_navigation";//客户（导航）
    /**
     * It has no describing comment. Its value follows the same slide_direction_target pattern as
     * slide_left_rob and slide_right_my.
     */
    public static final String slide_right_customer="slide_right_customer";
    public static final String click_pickup="click_pickup";//点击接单
    public static final String slide_switch="slide_switch";//滑动切换栏目
    public static final String click_rob_navigation="click_rob_navigation";//抢单页（导航）
    public static final String slide_left_rob="slide_left_rob";//第二步到抢单
    public static final String click_rob="click_rob";//点击抢单
    public static final String click_modify_password="click_modify_password";//修改密码
    public static final String click_check_update="click_check_update";//检查更新
    public static final String click_my_navigation="click_my_navigation";//我的（导航）
    /**
     * The step numbers in these comments are description only; nothing in this class orders the
     * events.
     */
    public static final String slide_right_my="slide_right_my";// 第三步到我的
    public static final String click_customer="click_customer";// 第三步点击客户
    public static final String click_logout="click_logout";// 第三步点击注销
}
