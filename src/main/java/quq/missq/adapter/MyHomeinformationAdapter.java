package quq.missq.adapter;

/**
 * 个人主页（MyHomeInformationActivity）里声明了这个类型的字段但从没赋值；主页的列表用的是 AdapterHomeDynamic
 */
public class MyHomeinformationAdapter {
}
