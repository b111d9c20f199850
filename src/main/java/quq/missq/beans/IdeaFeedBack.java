package quq.missq.beans;

/**
 * 意见反馈（suggest/add）的返回：只有 code 和 message
 */
public class IdeaFeedBack extends BaseBean {
}
