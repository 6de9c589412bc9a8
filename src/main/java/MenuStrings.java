/**
 * Fixed menu, help and message texts, kept as public constant arrays so any class that implements
 * or names this interface can use them. Each array is an ordered list of labels, and a label's
 * position is its index, so code that picks an entry by cursor position depends on this order, and
 * reordering entries changes what each index means. The two-row tables itemMenus and sellMenus
 * give one row of three actions per item kind, and the rows differ only in the middle action.
 * skillDescriptions has twelve entries, the same count as the skill ids 0 to 11 that SkillState's
 * requirement table covers. Text is written as Unicode escapes, so it does not depend on the
 * source file's encoding.
 */
public interface MenuStrings {

	// 主菜单选项
	public static final String[] gameMenu = { "\u5f00\u59cb\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f",
			"\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u5173\u4e8e",
			"\u9000\u51fa\u6e38\u620f" };// "开始游戏", "继续游戏", "游戏设置",
											// "游戏帮助", "游戏关于", "退出游戏",

	// 返回菜单选项
	public static final String[] returnMenu = { "\u8fd4\u56de\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e",
			"\u6e38\u620f\u5e2e\u52a9", "\u56de\u4e3b\u83dc\u5355", "\u9000\u51fa\u6e38\u620f" };// "返回游戏",
																	// "游戏设置",
																	// "游戏帮助",
																	// "回主菜单",
																	// "退出游戏",

	// 控制说明
	public static final String[] controlsHelp = {
			"\u6309\u952e\u8bbe\u7f6e\uff1a",
			"\u65b9\u5411\u952e\uff1a\u89d2\u8272\u79fb\u52a8",
			"5/\u786e\u8ba4\u952e\uff1a\u653b\u51fb/\u8c03\u67e5",
			"\u5de6\u8f6f\u952e\uff1a\u6e38\u620f\u83dc\u5355",
			"1/3/7/9\uff1a\u91ca\u653e\u6280\u80fd" };// "按键设置："， "方向键：角色移动"，
														// "5/确认键：攻击/调查"，
														// "左软键：游戏菜单"，
														// "1/3/7/9：释放技能"

	// 发行信息
	public static final String[] publisherInfo = { "\u53d1\u884c:",
			"\u661f\u8fb0\u5a31\u4e50" };// "发行:"

	// 技能操作菜单
	public static final String[] skillButtons = { "\u67e5\u770b",
			"\u5347\u7ea7" };// "查看", "升级"

	// 技能说明文本
	public static final String[] skillDescriptions = {
			"\u89c1\u4e60\u9a91\u58eb\u7684\u91cd\u51fb\u4f24\u5bb3\uff0c\u6bcf\u7ea7\u9644\u52a0\u4f24\u5bb3\uff11\uff15",
			"\u56fa\u82e5\u91d1\u6c64\u7684\u9632\u5b88\uff0c\u6bcf\u6b21\u63d0\u5347\uff0c\u6c38\u4e45\u589e\u52a0\u9632\u5fa1\u529b\uff12\u70b9",
			"\u4eba\u5251\u5408\u4e00\u7684\u6700\u9ad8\u5883\u754c\uff0c\u6bcf\u6b21\u63d0\u5347\uff0c\u6c38\u4e45\u589e\u52a0\uff14\u70b9\u653b\u51fb\u529b",
			"\u8ffd\u6c42\u9a91\u58eb\u7684\u672c\u6e90\uff0c\u53d1\u6325\u6f5c\u529b\u6781\u9650\uff0c\u6bcf\u6b21\u63d0\u5347\uff0c\u6c38\u4e45\u589e\u52a0\u4f53\u529b\uff13\u70b9",
			"\u9a91\u58eb\u7684\u57fa\u7840\u5251\u6280\uff0c\u6bcf\u6b21\u653b\u51fb\u9644\u52a0\u4f24\u5bb3\uff11\uff10",
			"\u51dd\u795e\u84c4\u529b\u6325\u51fa\u5f3a\u529b\u4e00\u51fb\uff0c\u9644\u52a0\uff12\uff15\u4f24\u5bb3",
			"\u56de\u65cb\u51fb\u6740\u8fd1\u8eab\u654c\u4eba\uff0c\u9644\u52a0\uff11\uff15\u4f24\u5bb3",
			"\u5f3a\u529b\u885d\u523a\uff0c\u653b\u51fb\u76f4\u7ebf\u4e0a\u7684\u654c\u4eba\uff0c\u9644\u52a0\uff12\uff10\u4f24\u5bb3",
			"\u64cd\u63a7\u5dd6\u77f3\u51fb\u7a7f\u654c\u4eba\uff0c\u9644\u52a0\uff11\uff15\u4f24\u5bb3",
			"\u53ec\u5524\u706b\u7130\u51fb\u7a7f\u654c\u4eba\uff0c\u9644\u52a0\uff11\uff15\u4f24\u5bb3",
			"\u53ec\u5524\u51b0\u7bad\u653b\u51fb\u654c\u4eba\uff0c\u9644\u52a0\uff12\uff10\u4f24\u5bb3",
			"\u5723\u5149\u7b3c\u7f69\u5168\u8eab\uff0c\u523a\u7a7f\u654c\u4eba\uff0c\u9644\u52a0\uff15\uff10\u4f24\u5bb3" };

	// 技能升级提示
	public static final String[] skillMessages = {
			"\u6280\u80fd\u5347\u7ea7\u6210\u529f",
			"\u6280\u80fd\u70b9\u6570\u4e0d\u8db3",
			"\u6280\u80fd\u7b49\u7ea7\u4e0d\u80fd\u8d85\u8fc7\u4eba\u7269\u7b49\u7ea7",
			"\u6280\u80fd\u5c1a\u672a\u5f00\u542f\uff0c\u8bf7\u5148\u4e60\u5f97\u4e0a\u4e00\u7ea7\u6280\u80fd" };// "技能升级成功"，
																// "技能点数不足"，
																// "技能等级不能超过人物等级"，
																// "技能尚未开启，请先习得上一级技能"

	// 装备操作菜单
	public static final String[] equipActions = {
			"\u67e5\u770b",
			"\u5378\u4e0b" };// 装备操作"查看","卸下"

	// 物品分页菜单
	public static final String[][] itemMenus = {
			{ "\u67e5\u770b", "\u4f7f\u7528",
					"\u4e22\u5f03" },// "查看", "使用", "丢弃"
			{ "\u67e5\u770b", "\u88c5\u5907",
					"\u4e22\u5f03" } };// "查看", "装备", "丢弃"

	// 破解操作菜单
	public static final String[] rareActions = {
			"\u67e5\u770b",
			"\u7834\u89e3" };// "查看", "破解"

	// 商店商品操作菜单
	public static final String[] shopMenus = {
			"\u67e5\u770b",
			"\u8d2d\u4e70" };// "查看", "购买"

	// 商店背包操作菜单
	public static final String[][] sellMenus = {
			{ "\u67e5\u770b", "\u4f7f\u7528",
					"\u5356\u51fa" },// "查看", "使用", "卖出"
			{ "\u67e5\u770b", "\u88c5\u5907",
					"\u5356\u51fa" } };// "查看", "装备", "卖出"
}
