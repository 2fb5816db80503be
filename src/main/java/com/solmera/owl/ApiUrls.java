/*
 * Builds the server addresses the client calls from six base URLs taken from a ServerConfig chosen
 * by an environment number. init copies those bases into static fields and then constructs the
 * shared instance. The public string fields of that instance are concatenated from the bases
 * during that construction, so the bases must be set before any instance exists. getInstance runs
 * init with environment 0 when no instance has been made yet. The builder methods further down
 * read the static bases on every call, composing per-app asset paths from package name,
 * distribution and version, and resource paths from a comma-separated version string.
 */
package com.solmera.owl;

import com.solmera.owl.entity.AppInfo;

/**
 * Has no explicit constructor, so init uses the default public one; an instance created any other
 * way also reads whatever bases happen to be set at that moment.
 */
public class ApiUrls {

    /**
     * The bases are static so init can assign them before the constructor runs. Each instance
     * field below reads them once, when the instance is built, while the builder methods read them
     * each time they are called. After a second init, an instance obtained earlier keeps its old
     * endpoint strings, but its builder methods use the new bases.
     */
    private static String htmlBaseUrl;

    private static String downloadBaseUrl;

    private static String apiBaseUrl;

    private static String imageBaseUrl;

    private static String resourceBaseUrl;

    private static String postBaseUrl;

    // APP推荐
    public String appShared = apiBaseUrl + "?c=index&a=owlAppShared"; //已分享应用列表接口
    public String appHistory = apiBaseUrl + "?c=App&a=geHitory"; //历史应用

    public String appRank = apiBaseUrl + "?c=app&a=rank"; //分享应用排行接口
    public String shortUrl = apiBaseUrl + "?c=OwlLogic&a=getShortUrl";
    public String appSpecialRank = apiBaseUrl + "?c=App&a=getSpecialRank"; //情景推荐排行榜
    public String gossipTopicList = apiBaseUrl + "?c=gossip&a=getTopicList";
    /**
     * Uses postBaseUrl instead of apiBaseUrl, as do shareApp, circlePostTheme, userIconEdit and
     * feedbackSendAudio, so these go to the address from the config's uploadUrl with the same c/a
     * query form.
     */
    public String gossipPostTopic = postBaseUrl + "?c=gossip&a=postTopic";

    public String gossipTopicDetail = apiBaseUrl + "?c=gossip&a=getTopicDetail";

    public String gossipAddComment = apiBaseUrl + "?c=gossip&a=addComment";

    public String gossipAddLike = apiBaseUrl + "?c=gossip&a=addLike";

    public String shareApp = postBaseUrl + "?c=OwlLogic&a=shareApp";

    public String activeDynamic = apiBaseUrl + "?c=Active&a=activeDynamic"; //获取活动列表
    public String activeCard = apiBaseUrl + "?c=Active&a=getCard"; //获取活动详情

    public String userBind = apiBaseUrl + "?c=user&a=bind"; //绑定 我推荐的人
    public String friendInviteWeb = apiBaseUrl + "?c=friendLogic&a=inviteByWebInterface";//邀请好友列表
    public String moreUserListByType = apiBaseUrl + "?c=moreLogic&a=getUserListByType"; //邀请页获取指定用户列表

    public String userBindCheck = apiBaseUrl + "?c=user&a=bindCheck";//判断是否可下载

    public String friendFilterRegistered = apiBaseUrl + "?c=friendLogic&a=filterRegisteredList"; //过滤出用户列表中已注册的用户

    public String activeConfig = apiBaseUrl + "?c=Active&a=activeConfig"; //获取活动售和状态

    public String appRankCount = apiBaseUrl + "?c=App&a=getRankCountOfCategory"; //获取专区分享应用数量

    public String friendList = apiBaseUrl + "?c=friendLogic&a=getFriendList"; //获取好友列表

    public String friendUploadContact = apiBaseUrl + "?c=friendLogic&a=uploadContact"; //上传用户的手机通讯录

    public String friendInviteContact = apiBaseUrl + "?c=friendLogic&a=inviteContact"; //邀请通讯录的人

    public String friendSetRemark = apiBaseUrl + "?c=friendLogic&a=setFriendRemark"; //设置好友备注

    public String friendInviteContactList = apiBaseUrl + "?c=friendLogic&a=getInviteContactList"; //获取邀请过的手机通讯录的人

    public String friendSearchUser = apiBaseUrl + "?c=friendLogic&a=searchUser"; //搜索好友

    public String friendAdd = apiBaseUrl + "?c=friendLogic&a=addFriend"; //添加好友

    //我的信息
    public String myInfo = apiBaseUrl + "?c=myLogic&a=getMyInfo";
    //圈子
    public String circleThemeList = apiBaseUrl + "?c=InCircleLogic&a=getThemeList"; //获取圈子内容列表

    public String circleThemeDetail = apiBaseUrl + "?c=InCircleLogic&a=getThemeDetailInfo"; //获取圈子帖子详情

    public String circleLikeComment = apiBaseUrl + "?c=InCircleLogic&a=likeComment"; //圈子评论点赞

    public String circlePostComment = apiBaseUrl + "?c=InCircleLogic&a=postComment"; //圈子发表评论

    public String circleDeleteComments = apiBaseUrl + "?c=InCircleLogic&a=deleteComments";  //圈子删除评论

    public String circleUnreadCommentCount = apiBaseUrl + "?c=InCircleLogic&a=getUnreadCommentCount"; //圈子获取未读评论数

    public String circleMoreComment = apiBaseUrl + "?c=InCircleLogic&a=getMoreComment"; //圈子获取更多评论

    public String circlePostTheme = postBaseUrl + "?c=InCircleLogic&a=postTheme"; //圈子发布正文

    public String appCommentLike = apiBaseUrl + "?c=owlLogic&a=appCommentLike";

    public String registerSendPhoneNum = apiBaseUrl + "?c=register&a=sendPhoneNum"; //提交手机号码, 获取短信验证码

    public String registerValidatePhone = apiBaseUrl + "?c=register&a=validatePhone"; //验证手机号

    public String appSynchro = apiBaseUrl + "?c=userAppInfo&a=synchro"; //上传到云备份应用数据

    public String appState = apiBaseUrl + "?c=userAppInfo&a=appState"; //获取设备各个应用状态

    // more --- start
    //主页
    public String moreMain = apiBaseUrl + "?c=moreLogic&a=main";

    //好友请求列表
    public String friendReqList = apiBaseUrl + "?c=moreLogic&a=getFriendReq";

    //...接受...
    public String friendReqAccept = apiBaseUrl + "?c=moreLogic&a=friendReqAccept";

    //...忽略...
    public String friendReqIgnore = apiBaseUrl + "?c=moreLogic&a=friendReqIgnore";

    //我的评论
    public String myComments = apiBaseUrl + "?c=moreLogic&a=getMyComments";

    //修改个人信息
    public String modifyUserInfo = apiBaseUrl + "?c=moreLogic&a=modifyUserInfo";

    //设置配置
    public String setConfig = apiBaseUrl + "?c=moreLogic&a=setConfig";

    //用户头像上传
    public String userIconEdit = postBaseUrl + "?c=user&a=iconEdit";

    // more --- end

    //取应用下载地址及大小
    public String appDownload = apiBaseUrl + "?c=app&a=downloado";

    //今日签到
    public String userSign = apiBaseUrl + "?c=user&a=sign";

    //提交并登录
    public String userAuth = apiBaseUrl + "?c=user&a=auth";

    //验证并登录
    public String userAuthLogin = apiBaseUrl + "?c=user&a=auth_login";

    //对该用户设置基本信息
    public String setUserInfo = apiBaseUrl + "?c=user&a=setUserInfo";

    //取验证码
    public String getVerificationCode = apiBaseUrl + "?c=user&a=getVerificationCode";

    //登录
    public String userLogin = apiBaseUrl + "?c=user&a=login";

    //登录验证
    public String userLoginAuth = apiBaseUrl + "?c=user&a=loginAuth";

    //找回密码
    public String getPassword = apiBaseUrl + "?c=user&a=getPassworld";

    //取应用评论，关联信息
    public String fetchAppAndCommentsInfo = apiBaseUrl + "?c=owlLogic&a=fetchAppNCommentsInfo";

    //举报应用
    public String reportApp = apiBaseUrl + "?c=owlLogic&a=reportApp";

    //添加应用评论
    public String appComment = apiBaseUrl + "?c=owlLogic&a=appComment";

    //应用评分
    public String appScored = apiBaseUrl + "?c=owlLogic&a=appScored";

    //发现主页
    public String indexPage = apiBaseUrl + "?c=index&a=index";

    //基本信息handler,登录,注册等
    public String indexGetMy = apiBaseUrl + "?c=index&a=getMy";

    //设备动作上报
    public String hostKeys = apiBaseUrl + "?c=app&a=hostKeys";

    //关键字搜索应用列表
    public String appSearch = apiBaseUrl + "?c=app&a=search";

    //随机应用
    public String appRand = apiBaseUrl + "?c=app&a=rand";

    //下载信息记录
    public String moreDownload = apiBaseUrl + "?c=moreLogic&a=download";

    //取好友基本信息
    public String friendInfo = apiBaseUrl + "?c=friendLogic&a=getFriendInfo";

    //取用户反馈信息
    public String feedbackRead= apiBaseUrl + "?c=Feedback&a=cRead";

    //反馈
    public String feedbackSend = apiBaseUrl + "?c=Feedback&a=send";

    //未读评论列表
    public String circleUnreadCommentList = apiBaseUrl + "?c=InCircleLogic&a=getUnreadCommentList";

    //应用激活
    public String appActive = apiBaseUrl + "?c=owlLogic&a=appActive";

    //应用版本更新
    public String appConfig = apiBaseUrl + "?c=index&a=appConfig";

    //版本文件
    public String apkFile = downloadBaseUrl + "owl.apk";

    /**
     * htmlBaseUrl and downloadBaseUrl are joined to a bare file name with no separator, so the
     * configured base has to end with a slash for a correct path; the same holds for imageBaseUrl
     * and resourceBaseUrl in the builders below.
     */
    public String protocolHtml = htmlBaseUrl + "protocal.html";
    //owl protocol

    //专题
    public String specialTopic = apiBaseUrl + "?c=App&a=getSpecialTopic";
    //语音反馈
    public String feedbackSendAudio = postBaseUrl + "?c=Feedback&a=send_audio";
    //更新令牌
    public String updateToken = apiBaseUrl + "?c=user&a=updateToken";
    //权限
    public String checkOidExist = apiBaseUrl + "?c=user&a=checkOidExist";
    //登录页打开记录
    public String loginLogUrl = apiBaseUrl + "?c=user&a=loginLog";
    //统计
    public String dataStatistics = apiBaseUrl + "?c=Base&a=dataStatistics";
    //删除圈子帖子
    public String circleDeleteTheme = apiBaseUrl + "?c=InCircleLogic&a=deleteTheme";
    //删除圈子评论
    public String circleDeleteThemeComment = apiBaseUrl + "?c=InCircleLogic&a=deleteThemeComment";
    //好友资料卡
    public String friendCard = apiBaseUrl + "?c=friendLogic&a=getFriendCard";

    //地址上传
    public String locationUpload = apiBaseUrl +"?c=Location&a=uploadLocation";
    //获取附近用户
    public String locationNearUsers = apiBaseUrl +"?c=Location&a=getNearUsers";
    //握手
    public String shake = apiBaseUrl+"?c=user&a=shake";
    //获取握手列表
    public String shakeList = apiBaseUrl +"?c=user&a=getShakeList";
    //朋友动态
    public String friendsDynamic = apiBaseUrl+ "?c=friendLogic&a=getFriendsDynamic";
    //激活后推送应用
    public String activatePost = apiBaseUrl +"?c=moreLogic&a=activatePost";
    //用户启动更新时间
    public String clientPost = apiBaseUrl +"?c=moreLogic&a=clientPost";

    /** ----------- 聊天 ----------- */
    public String chatUserList = apiBaseUrl + "?c=ChatMsg&a=getChatUserList";
    public String chatMessage = apiBaseUrl + "?c=ChatMsg&a=getChatMessage";
    public String chatSendMessage = apiBaseUrl + "?c=ChatMsg&a=sendChatMessage";
    public String chatClearUnreadState = apiBaseUrl + "?c=ChatMsg&a=clearUnreadState";

    /**
     * Shared instance, null until the first init or getInstance call and replaced each time init
     * runs.
     */
    private static ApiUrls instance = null;

    private String poolsKey = "urlPools";

    /**
     * Falls back to environment 0 only when no instance exists, so a caller needing another
     * environment must call init first; otherwise the environment-0 endpoints are already fixed in
     * the instance.
     */
    public static ApiUrls getInstance() {
        if (instance == null) {
            init(0);
        }
        return instance;
    }

    /**
     * The order matters: all six statics are assigned before the new ApiUrls is constructed,
     * because its field initializers read them. Each call builds a fresh instance, so references
     * held from an earlier getInstance keep the endpoint strings of the previous environment.
     */
    public static void init(int environment) {

        ServerConfig serverConfig = ServerConfig.getByEnvironment(environment);

        // The config names differ from the field names: baseUrl feeds htmlBaseUrl, picUrl feeds
        // downloadBaseUrl, routerUrl the API base, staticUrl the image base, userResUrl the
        // resource base and uploadUrl the post base.
        htmlBaseUrl = serverConfig.baseUrl;

        downloadBaseUrl = serverConfig.picUrl;

        apiBaseUrl = serverConfig.routerUrl;

        imageBaseUrl = serverConfig.staticUrl;

        resourceBaseUrl = serverConfig.userResUrl;

        postBaseUrl = serverConfig.uploadUrl;

        instance = new ApiUrls();

    }

    /**
     * Builds an app file path under imageBaseUrl as distribution/packageName/ followed by either a
     * patch file or the full APK. For distribution 3, package com.x, versionCode 12 and any uptype
     * other than 1, the result is imageBaseUrl + "3/com.x/com.x_12.apk?v=12", with the query
     * repeating the version code.
     */
    public String getAppDownloadUrl(AppInfo appInfo) {

        StringBuilder appDownloadUrl = new StringBuilder();

        appDownloadUrl.append(imageBaseUrl)
                .append(appInfo.distribution)
                .append("/")
                .append(appInfo.packageName)
                .append("/");

        // Only uptype 1 selects the patch path, giving imageBaseUrl + "3/com.x/patches/" +
        // patchName with no version query; every other value, including 0, yields the full APK
        // path.
        if (appInfo.uptype == 1) {

            appDownloadUrl.append("patches").append("/").append(appInfo.patchName);

        } else {

            appDownloadUrl.append(appInfo.packageName)
                    .append("_")
                    .append(appInfo.versionCode)
                    .append(".apk?v=")
                    .append(appInfo.versionCode);

        }

        return appDownloadUrl.toString();
    }

    /**
     * Example: package p, distribution 2, version 5 gives imageBaseUrl + "2/p/p.png?v=5". The
     * three icon builders share this distribution/package/ directory and differ only in the file
     * name.
     */
    public String getIconUrl(String packageName, int distribution, int version) {

        StringBuilder buffer = new StringBuilder();

        buffer.append(imageBaseUrl)
                .append(distribution)
                .append('/')
                .append(packageName)
                .append('/')
                .append(packageName)
                .append(".png?v=")
                .append(version);

        return buffer.toString();
    }

    /**
     * Same directory as getIconUrl, but the file name gets an _uninstall suffix, so the example
     * values give "2/p/p_uninstall.png?v=5".
     */
    public String getUninstallIconUrl(String packageName, int distribution, int version) {

        StringBuilder buffer = new StringBuilder();

        buffer.append(imageBaseUrl)
                .append(distribution)
                .append("/")
                .append(packageName)
                .append("/")
                .append(packageName)
                .append("_uninstall.png?v=")
                .append(version);

        return buffer.toString();
    }

    /**
     * The small variant puts s_ before the file name: "2/p/s_p.png?v=5".
     */
    public String getSmallIconUrl(String packageName, int distribution, int version) {

        StringBuilder buffer = new StringBuilder();

        buffer.append(imageBaseUrl)
                .append(distribution)
                .append("/")
                .append(packageName)
                .append("/s_")
                .append(packageName)
                .append(".png?v=")
                .append(version);

        return buffer.toString();
    }

    /**
     * Photos are numbered by index inside the app's directory, and the index is written exactly as
     * given; index 1 with the example values gives "2/p/1.jpg?v=5".
     */
    public String getPhotoUrl(String packageName, int distribution, int index, int version) {

        StringBuilder buffer = new StringBuilder();

        buffer.append(imageBaseUrl)
                .append(distribution)
                .append("/")
                .append(packageName)
                .append("/")
                .append(index)
                .append(".jpg?v=")
                .append(version);

        return buffer.toString();
    }

    /**
     * Thumbnail of the same photo, with s_ placed before the index: "2/p/s_1.jpg?v=5".
     */
    public String getSmallPhotoUrl(String packageName, int distribution, int index, int version) {

        StringBuilder buffer = new StringBuilder();

        buffer.append(imageBaseUrl)
                .append(distribution)
                .append("/")
                .append(packageName)
                .append("/s_")
                .append(index)
                .append(".jpg?v=")
                .append(version);

        return buffer.toString();
    }

    /**
     * Returns resourceBaseUrl + "special/", the same directory getSpecialUrl appends its path to.
     */
    public String getSpecialBaseUrl() {

        StringBuilder buffer = new StringBuilder();

        buffer.append(resourceBaseUrl)
                .append("special/");

        return buffer.toString();
    }

    /**
     * Directory prefix for gossip banners under resourceBaseUrl. It takes no file name, so callers
     * add the file part themselves.
     */
    public String getGossipBannerBaseUrl(){
        StringBuilder buffer = new StringBuilder();

        buffer.append(resourceBaseUrl)
                .append("gossipBanner/");

        return buffer.toString();
    }
    /**
     * 圈子帖子大图
     */
    public String getThemeBigImageUrl(String versionInfo) {
        // The versionInfo getters share one format: a comma-separated string whose first field is
        // a directory and whose second to fourth fields name files. A null input yields an empty
        // string instead of an exception.
        if (versionInfo == null) {
            return "";
        } else {
            // String.split drops trailing empty fields, so "a,b,c," has only three parts and fails
            // the length check. An empty string splits into one part and also returns an empty
            // string.
            String[] arr = versionInfo.split(",");
            if (arr == null || arr.length < 4) {
                return "";
            }

            StringBuilder sb = new StringBuilder().append(resourceBaseUrl);
            // For "a,b,c,d" this gives resourceBaseUrl + "themeImage/a/d": the big image takes the
            // fourth field.
            sb.append("themeImage/").append(arr[0]).append("/").append(arr[3]);
            return sb.toString();
        }

    }

    /**
     * 圈子帖子小图
     */
    public String getThemeSmallImageUrl(String versionInfo) {
        if (versionInfo == null) {
            return "";
        } else {
            String[] arr = versionInfo.split(",");
            if (arr == null || arr.length < 4) {
                return "";
            }

            StringBuilder sb = new StringBuilder().append(resourceBaseUrl);
            // The small image takes the third field, so "a,b,c,d" gives "themeImage/a/c".
            sb.append("themeImage/").append(arr[0]).append("/").append(arr[2]);
            return sb.toString();
        }

    }

    /**
     * 用户头像大图
     */
    public String getUserIconUrl(String versionInfo) {
        // Same parsing as the theme images, but under userIcon/. The large icon reads the fourth
        // field, the small one the third and the middle one the second, so one versionInfo string
        // serves all three sizes.
        if (versionInfo == null) {
            return "";
        } else {
            String[] arr = versionInfo.split(",");
            if (arr == null || arr.length < 4) {
                return "";
            }

            StringBuilder sb = new StringBuilder().append(resourceBaseUrl);
            sb.append("userIcon/").append(arr[0]).append("/").append(arr[3]);
            return sb.toString();
        }

    }

    /**
     * 用户头像小图
     */
    public String getUserIconSmallUrl(String versionInfo) {

        if (versionInfo == null) {
            return "";
        } else {
            String[] arr = versionInfo.split(",");
            // Fewer than four fields still returns an empty string, even though only the third is
            // read here.
            if (arr == null || arr.length < 4) {
                return "";
            }

            StringBuilder sb = new StringBuilder().append(resourceBaseUrl);
            sb.append("userIcon/").append(arr[0]).append("/").append(arr[2]);
            return sb.toString();
        }

    }

    /**
     * 用户头像中图
     */
    public String getUserIconMiddleUrl(String versionInfo) {
        if (versionInfo == null) {
            return "";
        } else {
            String[] arr = versionInfo.split(",");
            if (arr == null || arr.length < 4) {
                return "";
            }

            StringBuilder sb = new StringBuilder().append(resourceBaseUrl);
            // Middle size is the only getter that reads the second field: "a,b,c,d" gives
            // "userIcon/a/b".
            sb.append("userIcon/").append(arr[0]).append("/").append(arr[1]);
            return sb.toString();
        }

    }

    /**
     * Gossip images reuse the versionInfo format but read only the third field, so "a,b,c,d" maps
     * to resourceBaseUrl + "gossipImage/a/c"; four fields are still required.
     */
    public String getGossipImageUrl(String versionInfo) {
        if (versionInfo == null) {
            return "";
        } else {
            String[] arr = versionInfo.split(",");
            if (arr == null || arr.length < 4) {
                return "";
            }

            StringBuilder sb = new StringBuilder().append(resourceBaseUrl);
            sb.append("gossipImage/").append(arr[0]).append("/").append(arr[2]);
            return sb.toString();
        }
    }

    /**
     * Unlike the versionInfo getters, the path is appended with no checks, so a null path becomes
     * the text null in the URL.
     */
    public String getSpecialUrl(String path) {

        return resourceBaseUrl + "special/" + path;
    }

    /**
     * Audio paths use the same plain concatenation, one directory per feature: QaAudio/ here and
     * gossipAudio/ in the next method.
     */
    public String getQaAudioUrl(String path) {

        return resourceBaseUrl + "QaAudio/" + path;
    }

    public String getGossipAudioUrl(String path) {

        return resourceBaseUrl + "gossipAudio/" + path;
    }

}
