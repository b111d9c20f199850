package quq.missq.wxapi.tpl;

/**
 * 第三方登录回调（LoginActivity 只声明了这个类型的字段，没有调用它的方法）。
 */
public interface OnLoginListener {
}
