/*
 * Collects public string constants, each naming one configurable setting by an "attrs/"-prefixed
 * key. This is the same form the fragment in this document passes to ConfigureUtils.getMultiColor
 * together with module_data. The class only adds fields to ModuleData and has no methods or state,
 * so callers share one table of key names instead of repeating literals. Only the string value
 * reaches a lookup, and its text often differs from the field name. Renaming a field leaves
 * behaviour unchanged, while editing a value changes which setting is read.
 */
package com.zenbefen.android.factory.constants;

public class SpotModuleData extends ModuleData {

    public static final String list_style = "attrs/list_style";//列表样式
    public static final String isShowAnonymousButton = "attrs/isShowAnonymousButton";//是否显示‘匿名发帖’按钮
    public static final String topBottomSpace = "attrs/topBottomSpace";
    public static final String leftRightSpace = "attrs/leftRightSpace";
    public static final String isTextAndLiveDetail = "attrs/isTextAndLiveDetail";//是否图文混排
    public static final String AliyunPlay_style = "attrs/AliyunPlay_style";//阿里云播放类型
    /**
     * The key text is snake_case (create_spot_activity_tv), not the field's camelCase, so search
     * configuration data by the value rather than by createSpotActivityTv; the next line follows
     * the same pattern.
     */
    public static final String createSpotActivityTv = "attrs/create_spot_activity_tv";//“创建活动”按钮文字
    public static final String createSpotHostliveTv = "attrs/create_spot_hostlive_tv";	//“创建频道”按钮文字
    public static final String liveChat = "attrs/liveChat";//是否开启聊天室功能
    public static final String videoRendMode = "attrs/videoRendMode";//视频裁剪模式

    public static final String showLiveDetailNotice = "attrs/showLiveDetailNotice";
    public static final String isPersistFloat = "attrs/isPersistFloat";
    public static final String recordIsRepeat = "attrs/recordIsRepeat";
    public static final String twliveCreditAfterSeconds = "attrs/twliveCreditAfterSeconds";

    public static final String search_outlink = "attrs/search_outlink";//直播搜索功能是否开启直接跳转直播详情页
    public static final String showListBuyNew = "attrs/showListBuyNew";//列表页是否显示购票
    public static final String liveShouldPay = "attrs/liveShouldPay";
    public static final String liveHasDetailTab = "attrs/liveHasDetailTab";//回看页面是否显示详情页

    public static final String openBrief = "attrs/openBrief";//是否显示简介
    /**
     * The key spot_share_suffix_first reorders the words of the field name shareFirstSuffix, and
     * configuration entries must use the key text.
     */
    public static final String shareFirstSuffix = "attrs/spot_share_suffix_first";//直播分享文案后缀

    public static final String liveColumnsType = "attrs/liveColumnsType";
    public static final String rightTabBtnDisplayStyle = "attrs/rightTabBtnDisplayStyle";
    /**
     * Stored under all_column_id, so configuration data spells it in snake_case although the field
     * is allColumnId.
     */
    public static final String allColumnId = "attrs/all_column_id";//直播栏目表	全部
    /**
     * These three keys begin with capitalised, underscore-joined words (Spot_TV_...). Keep the
     * exact spelling shown, since the value, not the field name, identifies the setting.
     */
    public static final String spotTVChannelMoreLink = "attrs/Spot_TV_Channel_More";
    public static final String spotTVContentMoreLink = "attrs/Spot_TV_Content_More";
    public static final String spotTVHotChannelLink = "attrs/Spot_TV_Hot_Channel_Link";

    public static final String liveInteractionTitles = "attrs/liveInteractionTitles";//直播页上方地址（互动等广告）
    public static final String openBigLive = "attrs/openBigLive";
    public static final String liveSearchOutlink = "attrs/liveSearchOutlink";
    public static final String shareTitleIsShowStatus = "attrs/shareTitleIsShowStatus";//列表分享标题是否显示
    public static final String cellImgCornerRadius = "attrs/cellImgCornerRadius";
    public static final String countdownDisplayFormat = "attrs/countdownDisplayFormat";
    public static final String newSpotDetailConfigTitle = "attrs/newSpotDetailConfigTitle";
    public static final String showVisual = "attrs/showVisual";

    /**
     * The field is spelled contenSortType but its key reads contentSortType, and data for this
     * setting must use the key text.
     */
    public static final String contenSortType = "attrs/contentSortType";
    public static final String showSpotCompere = "attrs/showSpotCompere";

    /**
     * The key contains a 2 (spot2MoreListStyle) that the field name leaves out.
     */
    public static final String spotMoreListStyle = "attrs/spot2MoreListStyle";

    public static final String hasReportFunction= "attrs/hasReportFunction";//投票列表是否包含举报
    public static final String giftDefaultState = "attrs/giftDefaultState";
    public static final String isHideReportButton = "attrs/isHideReportButton";
    public static final String showSuspensionBtn = "attrs/showSuspensionBtn";
    public static final String suspensionBtnIsMove = "attrs/suspensionBtnIsMove";
    public static final String mMarqueeTimeFormat = "attrs/mMarqueeTimeFormat";
    public static final String spotReport = "attrs/spotReport";
    public static final String showOrderFuncBelowColumn = "attrs/showOrderFuncBelowColumn";
    public static final String showOpenComment = "attrs/showOpenComment";
    /**
     * isNotShowRecharge and isShowRecharge are two separate keys; nothing in this class ties one
     * to the other, so each is set and read on its own.
     */
    public static final String isNotShowRecharge = "attrs/isNotShowRecharge";
    public static final String isShowRecharge = "attrs/isShowRecharge";
    /**
     * The field isJilinSpot maps to the snake_case key is_jilin_spot, while isHuaDianSpot below
     * uses its camelCase name as the key.
     */
    public static final String isJilinSpot = "attrs/is_jilin_spot";
    public static final String isHuaDianSpot = "attrs/isHuaDianSpot";
    public static final String useSpotDetails = "attrs/useSpotDetails";
    public static final String spotLiveDetailStyle = "attrs/spotLiveDetailStyle";//直播间列表和直播详情显示样式
    public static final String spotLiveIsFull = "attrs/spotLiveIsFull";
    public static final String showSpotListTitle = "attrs/showSpotListTitle";
    public static final String count_downTime_font ="attrs/count_downTime_font";//倒计时样式调整
    public static final String seatInBottomShowIcon = "attrs/seatInBottomShowIcon";
    public static final String tuwenol_should_establish = "attrs/tuwenol_should_establish";//评论数是否大于0，大于0时：不显示评论框，跳转至详情页面
    public static final String isOpenShare = "attrs/isOpenShare";
    public static final String reportDefaultStatus = "attrs/reportDefaultStatus";//默认显示
    /**
     * The field show_watcher_count is snake_case but its key showWatcherCount is camelCase, the
     * reverse of the other mismatches here.
     */
    public static final String show_watcher_count = "attrs/showWatcherCount";//显示观看人数
    /**
     * The key is tuwenol_should_report, sharing the tuwenol_should_ prefix with
     * tuwenol_should_establish rather than matching the field name isOpenReport.
     */
    public static final String isOpenReport = "attrs/tuwenol_should_report";//是否关闭举报功能
    public static final String itemTitleContentColors = "attrs/itemTitleContentColors";//列表名称字体颜色
    public static final String spot_detail_show_name = "attrs/spot_detail_show_name";
    public static final String isShowCorrelationVideo = "attrs/isShowCorrelationVideo";
    public static final String isShowCloudLiveLogo = "attrs/isShowCloudLiveLogo";//云直播是否显示Logo
    public static final String sequence_live = "attrs/sequence_live";
    public static final String spotListPicScale = "attrs/spotListPicScale";
    public static final String higher_priority_tab = "attrs/higher_priority_tab";

    public static final String isShowEditButton = "attrs/isShowEditButton";//是否设置只有管理员才可以修改直播
    public static final String showLivePresenter  = "attrs/showLivePresenter";

    public static final String isShowChat = "attrs/isShowChat";
    public static final String showMask = "attrs/showMask";
    public static final String showMapEnter = "attrs/showMapEnter";
    /**
     * Stored under spot_detail_foot_type; the field name footerType does not appear in the key.
     */
    public static final String footerType = "attrs/spot_detail_foot_type";//点赞类型 0为切换切割设置好的ico 1为数字
    public static final String ignoreImageHeight = "attrs/ignoreImageHeight";
    public static final String spotTimeType = "attrs/spotTimeType";
    public static final String showOpenDevice = "attrs/showOpenDevice";
    public static final String showWatermark = "attrs/showWatermark";
    public static final String spotVisualePosition = "attrs/spotVisualePosition";
    public static final String isShowLiveType = "attrs/isShowLiveType";
    public static final String isHavePusherSelection = "attrs/isHavePusherSelection";//是否有推流选择功能,默认为否
    public static final String isHiddenLiveTitle = "attrs/isHiddenLiveTitle";//直播间列表是否显示直播标题
    public static final String isShowBrief = "attrs/isShowBrief";//列表是否显示简介
    public static final String spotNoticeShowStream = "attrs/spotNoticeShowStream";//直播预告/回放，发起活动页面是否显示推流信息
    public static final String playerBack = "attrs/playerBack";
    public static final String listShowTime = "attrs/listShowTime";
    /**
     * The key is_show_player_barrage is snake_case, while the field isShowPlayerBarrage is its
     * camelCase form.
     */
    public static final String isShowPlayerBarrage = "attrs/is_show_player_barrage";//是否显示播放器弹幕开关
    /**
     * Here the field name and the key text are identical, as they are for most of the remaining
     * entries down to the end of the class.
     */
    public static final String is_show_toolbar_share_btn = "attrs/is_show_toolbar_share_btn";//是否显示工具栏分享按钮
    public static final String isShowBootomReport = "attrs/isShowBootomReport";//列表页底部是否显示举报
    public static final String isShowVisitNum = "attrs/isShowVisitNum";
    public static final String spotListSideMargin = "attrs/spotListSideMargin";
    public static final String noticePlaceNumTitleColor = "attrs/noticePlaceNumTitleColor";
    public static final String noticePlaceNumBGColor = "attrs/noticePlaceNumBGColor";
    public static final String newSpotCameraBgColor = "attrs/newSpotCameraBgColor";//看点2.0摄影机背景色
    public static final String newSpotTextColor = "attrs/newSpotTextColor";
    public static final String newSpotCommentColor = "attrs/newSpotCommentColor";
    public static final String newSpotCommentBgColor = "attrs/newSpotCommentBgColor";
    public static final String newSpotChatBgColor = "attrs/newSpotChatBgColor";
    public static final String newSpotChatOrder = "attrs/newSpotChatOrder";//看点2.0摄影机,互动和聊天顺序 0 互动在前 1 聊天再前
    public static final String tagColor = "attrs/tagColor";
    public static final String custom_appid = "attrs/custom_appid";
    public static final String isExistShakeGift = "attrs/isExistShakeGift";
    public static final String isHiddenCommentView = "attrs/isHiddenCommentView";
    public static final String isShowOrderButton = "attrs/isShowOrderButton";
    public static final String isShowReward = "attrs/isShowReward";
    public static final String isShowSearch = "attrs/isShowSearch";
    public static final String reportIsNeedPermission = "attrs/reportIsNeedPermission";
    public static final String spotButtonPlaceholder = "attrs/spotButtonPlaceholder";
}
