package quq.missq.wxapi.tpl;

/**
 * 第三方登录得到的用户资料（LoginActivity 只创建它，没有读写字段）。
 */
public class UserInfo {
}
