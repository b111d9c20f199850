package quq.missq.beans;

/**
 * 用户列表的回复，只读 code 和 message
 */
public class AuthorListBean extends BaseBean {

}
