/**
 * Stand-in for the SMS billing service that PaymentScreen calls; the real service is not rebuilt.
 * It sends no message and charges nothing: every send answers 2 (the send failed), so nothing is
 * ever paid.
 */
public class PayHelper {
	/**
	 * The answer of every send call: 2 is a failed send, 0 would be a paid one.
	 */
	private static byte answer = 2;

	/**
	 * The lines of the "send failed" screen.
	 */
	public static final String[] hintTexts = { "短信没有发出，", "本次没有扣费。", "按左软键查看说明，", "按右软键返回。" };

	/**
	 * The notice of the "more" screen, shown 9 characters a line.
	 */
	public static final String paymentNotice = "本游戏的计费服务通过发送短信完成。这一版本没有接入计费服务，"
			+ "所有短信都不会发出，也不会产生任何费用，每次购买都按发送失败处理。"
			+ "已经开通的内容不受影响。如有疑问，请联系游戏发行商。";

	public byte sendPayment(byte kind) {
		return answer;
	}

	public byte sendRetry2(byte kind) {
		return answer;
	}

	public byte sendRetry3(byte kind) {
		return answer;
	}

	public byte sendRetry4(byte kind) {
		return answer;
	}
}
