/*
 * Sends the app's form-encoded POST requests to its backend and returns each reply to a
 * caller-supplied callback. Each public method asks the private Retrofit interface for an
 * Observable and passes it with a NetCallback built from the caller's onSuccessful to
 * setSubscribe. setSubscribe starts the request at once and delivers the reply on the Android main
 * thread. The methods return nothing, so callers learn of results only through the callback.
 * Several interface methods share one endpoint and differ only in fixed default form fields such
 * as table, label or key. getMainData instead zips nine home-screen requests into a single result.
 */
package ellero.gsf.net

import android.annotation.SuppressLint

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import ellero.gsf.entity.ActivityEntity
import ellero.gsf.entity.BaseEntity
import ellero.gsf.entity.BrowsingCountEntity
import ellero.gsf.entity.CommentEntity
import ellero.gsf.entity.HotRankEntity
import ellero.gsf.entity.HouseDetailEntity
import ellero.gsf.entity.MainBannerEntity
import ellero.gsf.entity.MainHousesEntity
import ellero.gsf.entity.MasterHouseTypeEntity
import ellero.gsf.entity.MyCollectEntity
import ellero.gsf.entity.MyHouseAgentEntity
import ellero.gsf.entity.MyHouseCompanyEntity
import ellero.gsf.entity.MyOrderEntity
import ellero.gsf.entity.MyReportEntity
import ellero.gsf.entity.MySubscribeEntity
import ellero.gsf.entity.NewsListEntity
import ellero.gsf.entity.PersonalJiaEntity
import ellero.gsf.entity.UserInfoEntity
import ellero.gsf.widget.citypicker.adapter.citypicker.model.City

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 网络接口
 */
object NetWorks {

    /**
     * The one Retrofit-generated service shared by every method. It is created the first time the
     * NetWorks object is used, from whatever Retrofit instance Client.createRetrofit builds.
     */
    private val service = Client.createRetrofit().create(NetService::class.java)

    /**
     * Subscribes at once, so the HTTP request starts inside the calling method and does not wait
     * for any later step. The result is observed on the Android main thread, so the NetCallback
     * and the caller's onSuccessful may touch views.
     */
    private fun <T> setSubscribe(observable: Observable<T>, observer: NetCallback<T>) {
        // In RxJava the subscribeOn closest to the source decides where subscription happens, so
        // the request is subscribed on the io scheduler.
        observable.subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Posts the phone number as the mobile field and hands the raw ResponseBody to the callback
     * without parsing it into an entity.
     */
    fun getCaptcha(phoneNumber: String, onSuccessful: onSuccessful<ResponseBody>) {
        setSubscribe(service.getCaptcha(phoneNumber), NetCallback(onSuccessful))
    }

    /**
     * Sends the mobile, pwd and code fields, in that order of parameters, to the registration
     * endpoint.
     */
    fun register(phoneNumber: String, pwd: String, captcha: String, onSuccessful: onSuccessful<BaseEntity<Any>>) {
        setSubscribe(service.register(phoneNumber, pwd, captcha), NetCallback(onSuccessful))
    }

    /**
     * Posts only the mobile field to the registration phone-check endpoint.
     */
    fun registerCheckPhoneNumber(phoneNumber: String, onSuccessful: onSuccessful<BaseEntity<Any>>) {
        setSubscribe(service.registerCheckPhoneNumber(phoneNumber), NetCallback(onSuccessful))
    }

    /**
     * The account is sent as the name field, not as mobile, so this login takes whatever the
     * backend accepts in name together with pwd.
     */
    fun login(account: String, pwd: String, onSuccessful: onSuccessful<BaseEntity<UserInfoEntity>>) {
        setSubscribe(service.login(account, pwd), NetCallback(onSuccessful))
    }

    /**
     * The captcha is sent as the code field next to mobile, the same pair of fields that register
     * and changePwd use.
     */
    fun phoneNumberLogin(phoneNumber: String, captcha: String, onSuccessful: onSuccessful<BaseEntity<UserInfoEntity>>) {
        setSubscribe(service.phoneNumberLogin(phoneNumber, captcha), NetCallback(onSuccessful))
    }

    fun logout(onSuccessful: onSuccessful<BaseEntity<Any>>) {
        setSubscribe(service.logout(), NetCallback(onSuccessful))
    }

    /**
     * Arguments are passed by position, so reordering them on either side swaps the password and
     * phone fields in the request.
     */
    fun changePwd(phoneNumber: String, pwd: String, captcha: String, onSuccessful: onSuccessful<BaseEntity<Any>>) {
        // The service takes the password first, unlike this method.
        setSubscribe(service.changePwd(pwd, phoneNumber, captcha), NetCallback(onSuccessful))
    }

    /**
     * Posts the nickname under the field name nick.
     */
    fun checkNickName(nickname: String, onSuccessful: onSuccessful<BaseEntity<Any>>) {
        setSubscribe(service.checkNickname(nickname), NetCallback(onSuccessful))
    }

    // 修改头像 key 为 pic
    fun updateAvatar(value: String, onSuccessful: onSuccessful<BaseEntity<Any>>) {
        // Only the value is passed, so key takes its default pic. The request goes to the same
        // userupdata endpoint as updateUserData and is read as BaseEntity instead of a raw body.
        setSubscribe(service.updateAvatar(value), NetCallback(onSuccessful))
    }

    // 修改昵称 key 为 nick
    fun updateNickname(value: String, onSuccessful: onSuccessful<BaseEntity<Any>>) {
        // Same endpoint as updateAvatar, but key defaults to nick. For example,
        // updateNickname("abc") posts value=abc and key=nick.
        setSubscribe(service.updateNickname(value), NetCallback(onSuccessful))
    }

    /**
     * The banner endpoint takes no form fields. The same request also runs as the last source of
     * getMainData.
     */
    fun getMainBanner(onSuccessful: onSuccessful<BaseEntity<List<MainBannerEntity>>>) {
        setSubscribe(service.getMainBanner(), NetCallback(onSuccessful))
    }

    /**
     * Posts with no fields. The activity list is also the first source of getMainData, at index 0
     * of its array.
     */
    fun getActivityList(onSuccessful: onSuccessful<BaseEntity<List<ActivityEntity>>>) {
        setSubscribe(service.getActivityList(), NetCallback(onSuccessful))
    }

    /**
     * Posts with no fields. The hot rank list is the second source of getMainData.
     */
    fun getHotRankList(onSuccessful: onSuccessful<BaseEntity<List<HotRankEntity>>>) {
        setSubscribe(service.getHotRankList(), NetCallback(onSuccessful))
    }

    /**
     * The service fills table with its default xin. getHousesJia and getHousesNice hit the same
     * homes/homes/homes endpoint and differ only in that field.
     */
    fun getHousesNew(onSuccessful: onSuccessful<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>>) {
        setSubscribe(service.getHousesNew(), NetCallback(onSuccessful))
    }

    /**
     * Same endpoint as getHousesNew with table=jia, parsed into the same DetailEntityNew item
     * type.
     */
    fun getHousesJia(onSuccessful: onSuccessful<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>>) {
        setSubscribe(service.getHousesJia(), NetCallback(onSuccessful))
    }

    /**
     * Same endpoint with table=you, but parsed into DetailEntityNice, so its item type differs
     * from the new and jia lists.
     */
    fun getHousesNice(onSuccessful: onSuccessful<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNice>>>) {
        setSubscribe(service.getHousesNice(), NetCallback(onSuccessful))
    }

    /**
     * Both num and page keep their default of -1, so the request posts num=-1 and page=-1.
     */
    fun getHousesPersonalJia(onSuccessful: onSuccessful<BaseEntity<PersonalJiaEntity>>) {
        setSubscribe(service.getHousesPersonalJia(), NetCallback(onSuccessful))
    }

    /**
     * Posts with no fields. The result is a list of BrowsingCountEntity, also fetched as the
     * seventh getMainData source.
     */
    fun getBrowsingCount(onSuccessful: onSuccessful<BaseEntity<List<BrowsingCountEntity>>>) {
        setSubscribe(service.getBrowsingCount(), NetCallback(onSuccessful))
    }

    /**
     * Unlike most calls, the reply type is NewsListEntity itself and is not wrapped in BaseEntity.
     */
    fun getNewsList(onSuccessful: onSuccessful<NewsListEntity>) {
        setSubscribe(service.getNewsList(), NetCallback(onSuccessful))
    }

    /**
     * Generic user-data update that lets the caller pick the key. updateAvatar and updateNickname
     * post to the same endpoint with fixed keys.
     */
    fun updateUserData(key: String, value: String, onSuccessful: onSuccessful<ResponseBody>) {
        setSubscribe(service.updateUserData(key, value), NetCallback(onSuccessful))
    }

    /**
     * Posts the feedback text in the info field.
     */
    fun feedback(info: String, onSuccessful: onSuccessful<BaseEntity<List<String>>>) {
        setSubscribe(service.feedback(info), NetCallback(onSuccessful))
    }

    /**
     * Raw variant of the personal/user/my endpoint: the caller supplies label and parses the
     * ResponseBody itself. myCollect, mySubscribe and myOrder are typed versions with fixed
     * labels.
     */
    fun my(label: String, onSuccessful: onSuccessful<ResponseBody>) {
        setSubscribe(service.my(label), NetCallback(onSuccessful))
    }

    /**
     * Posts label=collect to personal/user/my and parses the reply as a list of MyCollectEntity.
     */
    fun myCollect(onSuccessful: onSuccessful<BaseEntity<List<MyCollectEntity>>>) {
        setSubscribe(service.myCollect(), NetCallback(onSuccessful))
    }

    /**
     * Posts label=reserve to the same endpoint as myCollect and parses the reply as a list of
     * MySubscribeEntity.
     */
    fun mySubscribe(onSuccessful: onSuccessful<BaseEntity<List<MySubscribeEntity>>>) {
        setSubscribe(service.mySubscribe(), NetCallback(onSuccessful))
    }

    /**
     * Posts label=order to the same endpoint and parses the reply as a list of MyOrderEntity.
     */
    fun myOrder(onSuccessful: onSuccessful<BaseEntity<List<MyOrderEntity>>>) {
        setSubscribe(service.myOrder(), NetCallback(onSuccessful))
    }

    /**
     * Posts the caller's key to personal/user/our and returns the unparsed body.
     */
    fun our(key: String, onSuccessful: onSuccessful<ResponseBody>) {
        setSubscribe(service.our(key), NetCallback(onSuccessful))
    }

    /**
     * Wrapper name and service name differ: this calls service.record, which posts with no form
     * body and expects a BaseEntity holding a String.
     */
    fun getRecord(onSuccessful: onSuccessful<BaseEntity<String>>) {
        setSubscribe(service.record(), NetCallback(onSuccessful))
    }

    /**
     * The Int class_id is sent as its decimal text in the form field of the same name.
     */
    fun identityAuth(class_id: Int, onSuccessful: onSuccessful<BaseEntity<Any>>) {
        setSubscribe(service.identityAuth(class_id), NetCallback(onSuccessful))
    }

    fun report(parameters: Map<String, String>, onSuccessful: onSuccessful<ResponseBody>) {
        setSubscribe(service.report(parameters), NetCallback(onSuccessful))
    }

    /**
     * Calls service.reported, which posts with no body to personal/user/reported.
     */
    fun getMyReport(onSuccessful: onSuccessful<BaseEntity<List<MyReportEntity>>>) {
        setSubscribe(service.reported(), NetCallback(onSuccessful))
    }

    // 获取详情数据
    fun getHouseDetails(type: String, detail: Int, onSuccessful: onSuccessful<BaseEntity<HouseDetailEntity>>) {
        // Sends type and the numeric detail id as form fields. The existing service doc lists jia,
        // xin, you and ge as type values.
        setSubscribe(service.houseDetails(type, detail), NetCallback(onSuccessful))
    }

    // 修改开盘等信息
    fun alter(money: String, hou_id: String, type: String, onSuccessful: onSuccessful<ResponseBody>) {
        // The hou_id argument is sent under the form field name hou, not hou_id. For example,
        // alter("100", "7", "money") posts money=100, hou=7 and type=money.
        setSubscribe(service.alter(money, hou_id, type), NetCallback(onSuccessful))
    }

    // 设置提醒
    fun openNotice(hou_id: String, type: String, onSuccessful: onSuccessful<ResponseBody>) {
        // As in alter, hou_id travels as the field hou alongside type, and the reply is left raw.
        setSubscribe(service.openNotice(hou_id, type), NetCallback(onSuccessful))
    }

    // 获取评论列表
    fun getComment(type: String, hou_id: String, onSuccessful: onSuccessful<BaseEntity<List<CommentEntity>>>) {
        // Here the id keeps the field name hou_id, unlike alter and openNotice.
        setSubscribe(service.getComment(type, hou_id), NetCallback(onSuccessful))
    }

    // 获取推荐房产
    fun getRecommend(onSuccessful: onSuccessful<BaseEntity<List<MainHousesEntity.DetailEntityNew>>>) {
        // Posts with no fields and returns a plain list of DetailEntityNew. The same request is
        // the sixth source of getMainData.
        setSubscribe(service.getRecommend(), NetCallback(onSuccessful))
    }

    // 发表评论
    fun addComment(type: String, info: String, hou_id: String, onSuccessful: onSuccessful<BaseEntity<List<String>>>) {
        // The hou_id argument is posted as the field id, while type and info keep their own names.
        setSubscribe(service.addComment(type, info, hou_id), NetCallback(onSuccessful))
    }

    /**
     * Posts hou_id and returns the raw body for the caller to parse.
     */
    fun getHouseTypeDetail(hou_id: String, onSuccessful: onSuccessful<ResponseBody>) {
        setSubscribe(service.getHouseTypeDetail(hou_id), NetCallback(onSuccessful))
    }

    // 房产收藏  type 类型 jia  买房 zhong 中介  ge 个人
    fun collectHouse(type: String, pro_id: String, onSuccessful: onSuccessful<BaseEntity<List<String>>>) {
        // Posts type and pro_id to houses/details/collect.
        setSubscribe(service.collectHouse(type, pro_id), NetCallback(onSuccessful))
    }

    // 删除收藏 进入详情页面删除收藏 type 类型 jia  买房 zhong 中介  ge 个人
    fun delCollectForType(type: String, pro_id: String, onSuccessful: onSuccessful<BaseEntity<List<String>>>) {
        // Shares the delcoll endpoint with delCollectForId. This form identifies the entry by type
        // plus pro_id.
        setSubscribe(service.delCollectForType(type, pro_id), NetCallback(onSuccessful))
    }

    // 删除收藏 进入个人页面删除收藏 通过收藏条目 id
    fun delCollectForId(collectId: String, onSuccessful: onSuccessful<BaseEntity<List<String>>>) {
        // Same delcoll endpoint, but sends only collect_id, the id of the collected entry, with no
        // type or pro_id.
        setSubscribe(service.delCollectForId(collectId), NetCallback(onSuccessful))
    }

    // 添加预约
    fun addSubscribe(type: String, hou_id: String, onSuccessful: onSuccessful<BaseEntity<List<String>>>) {
        // Posts type and hou_id to the appointment endpoint.
        setSubscribe(service.addSubscribe(type, hou_id), NetCallback(onSuccessful))
    }

    // 删除预约 进入详情页面删除预约 type 类型 jia  买房 zhong 中介  ge 个人
    fun delSubscribeForType(type: String, hou_id: String, onSuccessful: onSuccessful<BaseEntity<List<String>>>) {
        // Calls the service's delOrderForType, which posts type and hou_id to delappoint.
        setSubscribe(service.delOrderForType(type, hou_id), NetCallback(onSuccessful))
    }

    // 删除预约 进入个人页面删除预约 通过预约条目 id
    fun delSubscribeForId(book_id: String, onSuccessful: onSuccessful<BaseEntity<List<String>>>) {
        // Same delappoint endpoint as delSubscribeForType, but it sends only book_id.
        setSubscribe(service.delOrderForId(book_id), NetCallback(onSuccessful))
    }

    // 获取经纪人信息  传递 人 id
    fun personage(post_id: String, onSuccessful: onSuccessful<ResponseBody>) {
        // Posts post_id and returns the raw body.
        setSubscribe(service.personage(post_id), NetCallback(onSuccessful))
    }

    // 获取新闻详情 传递 新闻 id
    fun getNewsDetail(news_id: String, onSuccessful: onSuccessful<ResponseBody>) {
        // Posts news_id and returns the raw body.
        setSubscribe(service.getNewsDetail(news_id), NetCallback(onSuccessful))
    }

    // 添加公司进行审核
    fun addHouseCompany(parameters: Map<String, String>,
                        onSuccessful: onSuccessful<BaseEntity<List<String>>>) {
        // Every map entry is posted as its own form field to hou/hou/add. The reply is a
        // BaseEntity of strings.
        setSubscribe(service.addHouseCompany(parameters), NetCallback(onSuccessful))
    }

    // 添加楼盘户型
    fun addHouseTypeCompany(parameters: Map<String, String>,
                            onSuccessful: onSuccessful<BaseEntity<List<String>>>) {
        // Same map-to-fields handling as addHouseCompany, sent to hou/hou/hxadd.
        setSubscribe(service.addHouseTypeCompany(parameters), NetCallback(onSuccessful))
    }

    // 添加代理楼盘
    fun addHouseAgent(parameters: Map<String, String>,
                      onSuccessful: onSuccessful<BaseEntity<List<String>>>) {
        // Posts the map's entries as fields to agent/agent/add.
        setSubscribe(service.addHouseAgent(parameters), NetCallback(onSuccessful))
    }

    // 添加个人二手楼盘
    fun addHousePersonal(parameters: Map<String, String>,
                         onSuccessful: onSuccessful<BaseEntity<List<String>>>) {
        // Posts the map's entries as fields to user_post/add. Unlike the other add calls, that
        // path has only two segments.
        setSubscribe(service.addHousePersonal(parameters), NetCallback(onSuccessful))
    }

    // 搜索指定城市的房源  参数为 城市 id
    fun searchHouse(searchKey: String, cityId: Int,
                    onSuccessful: onSuccessful<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>>) {
        // The caller's cityId replaces the default 792, and page and num stay at -1. For example,
        // searchHouse("abc", 5) posts search=abc, city_id=5, page=-1 and num=-1.
        setSubscribe(service.searchHouse(searchKey, cityId), NetCallback(onSuccessful))
    }

    // 搜索指定价位的房源
    fun searchHouseForPrice(table: String, price: String, onSuccessful: onSuccessful<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>>) {
        // Only table and price come from the caller. The price is posted under the field name
        // pirce, and city_id is fixed at its default 792 because this method does not expose it.
        setSubscribe(service.searchHouseForPrice(table, price), NetCallback(onSuccessful))
    }

    // 搜索指定条件的房源  1 住宅    2 公寓     3 商住    4 别墅
    fun searchHouseForType(table: String ,type: String, onSuccessful: onSuccessful<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>>) {
        // Posts table and type_id, with city_id at 792 and page and num at -1.
        setSubscribe(service.searchHouseForType(table, type), NetCallback(onSuccessful))
    }

    // 搜索指定条件的房源  1 住宅    2 公寓     3 商住    4 别墅
    fun searchHouseForTypeAndPrice(type: String, price: String, onSuccessful: onSuccessful<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>>) {
        // Named arguments skip table, so it keeps its default xin. For example, ("1", "500-1000")
        // posts table=xin, type_id=1, pirce=500-1000, city_id=792, page=-1 and num=-1.
        setSubscribe(service.searchHouseForTypeAndPrice(type_id = type, price = price), NetCallback(onSuccessful))
    }

    // 获取城市房价
    fun getCityHousePrice(onSuccessful: onSuccessful<ResponseBody>) {
        // Posts with no fields and returns the raw body. The service path is used exactly as
        // written in its annotation.
        setSubscribe(service.getCityHousePrice(), NetCallback(onSuccessful))
    }

    /**
     * 获取城市信息
     */
    fun getCityData(onSuccessful: onSuccessful<BaseEntity<List<City>>>) {
        // Posts with no fields and parses the reply as a list of the city picker's City model.
        setSubscribe(service.getCityData(), NetCallback(onSuccessful))
    }

    /**
     * 获取认证状态
     */
    fun getAuthState(onSuccessful: onSuccessful<BaseEntity<String>>) {
        // Posts with no fields. The auth state arrives as a String inside BaseEntity.
        setSubscribe(service.getAuthState(), NetCallback(onSuccessful))
    }

    /**
     * 获取我的楼盘户型图
     */
    fun getHouseTypeList(hou_id: String, onSuccessful: onSuccessful<BaseEntity<List<MasterHouseTypeEntity>>>) {
        // Posts hou_id to houses/details/house and parses the reply as a list of
        // MasterHouseTypeEntity.
        setSubscribe(service.getHouseTypeList(hou_id), NetCallback(onSuccessful))
    }

    /**
     * 删除户型图
     */
    fun deleteHouseType(hou_ses_id: String, onSuccessful: onSuccessful<BaseEntity<List<String>>>) {
        // Posts hou_ses_id to hou/hou/hxDel.
        setSubscribe(service.deleteHouseType(hou_ses_id), NetCallback(onSuccessful))
    }

    /**
     * 获取我发布的楼盘信息
     */
    fun getMyHouseCompany(onSuccessful: onSuccessful<BaseEntity<List<MyHouseCompanyEntity>>>) {
        // Posts with no fields to personal/user/lpan and parses the reply as a list of
        // MyHouseCompanyEntity.
        setSubscribe(service.getMyHouseCompany(), NetCallback(onSuccessful))
    }

    /**
     * 获取我代理的楼盘信息
     */
    fun getMyHouseAgent(onSuccessful: onSuccessful<BaseEntity<List<MyHouseAgentEntity>>>) {
        // Posts with no fields to personal/user/zpan and parses the reply as a list of
        // MyHouseAgentEntity.
        setSubscribe(service.getMyHouseAgent(), NetCallback(onSuccessful))
    }

    /**
     * 删除自己发布的楼盘信息
     */
    fun deleteMyHouseCompany(hou_id: String, onSuccessful: onSuccessful<BaseEntity<String>>) {
        // Posts hou_id to hou/hou/del and expects a String payload.
        setSubscribe(service.deleteMyHouseCompany(hou_id), NetCallback(onSuccessful))
    }

    /**
     * 删除自己代理的楼盘信息
     */
    fun deleteMyHouseAgent(agent_id: String, onSuccessful: onSuccessful<BaseEntity<String>>) {
        // Posts agent_id to agent/agent/del and expects a String payload.
        setSubscribe(service.deleteMyHouseAgent(agent_id), NetCallback(onSuccessful))
    }

    /**
     * 合并请求 首页主要数据
     */
    @SuppressLint("CheckResult")
    fun getMainData(callback: (Array<Any>) -> Boolean, zipResult: onSuccessful<Boolean?>, errorResult: (Throwable) -> Unit) {
        // The order of this list fixes the array positions that callback receives: index 0 is the
        // activity list, index 7 the NewsListEntity and index 8 the banner list. Callers cast by
        // position, so inserting or reordering entries shifts every index after the change.
        val arr = listOf(
                service.getActivityList(),              // 轮播图下方的活动信息
                service.getHotRankList(),               // 房产 icon 右边 人气排行
                service.getHousesNew(),                 // 首页中间部分展示的新房
                service.getHousesJia(),                 // 特价房
                service.getHousesNice(),                // 特惠好房
                service.getRecommend(),                 // 推荐房产
                service.getBrowsingCount(),             // 7 个 icon 下面文字说明
                service.getNewsList(),                  // 首页底部展示的新闻。
                service.getMainBanner()                 // 首页轮播图
        )

        // zip waits until each request has produced its reply, then calls callback once with the
        // nine results and passes its Boolean to zipResult. If any request fails, the others are
        // disposed and callback never runs, and only errorResult receives the error. An exception
        // thrown inside callback also goes to errorResult.
        Observable.zip(arr, Function<Array<Any>, Boolean> { callback(it) })
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { zipResult(it) }, Consumer { errorResult(it) })

    }

    /**
     * Retrofit turns each annotated method into a POST request against the base URL that Client
     * configures. Kotlin default values fill the fixed fields when NetWorks leaves them out.
     */
    private interface NetService {

        /// 获取验证码
        @POST("personal/user/mobile")
        @FormUrlEncoded
        fun getCaptcha(@Field("mobile") phoneNumber: String): Observable<ResponseBody>

        /// 注册
        @POST("personal/user/add")
        @FormUrlEncoded
        fun register(@Field("mobile") phoneNumber: String,
                     @Field("pwd") pwd: String,
                     @Field("code") captcha: String): Observable<BaseEntity<Any>>

        /// 注册验证手机号
        @POST("personal/user/only")
        @FormUrlEncoded
        fun registerCheckPhoneNumber(@Field("mobile") phoneNumber: String): Observable<BaseEntity<Any>>

        /// 用户登录
        @POST("personal/user/login")
        @FormUrlEncoded
        fun login(@Field("name") account: String, @Field("pwd") pwd: String): Observable<BaseEntity<UserInfoEntity>>

        /// 手机号快捷登录
        @POST("personal/user/quick")
        @FormUrlEncoded
        fun phoneNumberLogin(@Field("mobile") phoneNumber: String, @Field("code") captcha: String): Observable<BaseEntity<UserInfoEntity>>

        /// 注销
        @POST("personal/user/uplogin")
        fun logout(): Observable<BaseEntity<Any>>

        /// 密码重置
        @POST("personal/user/updatapwd")
        @FormUrlEncoded
        fun changePwd(@Field("pwd") pwd: String,
                      @Field("mobile") phoneNumber: String,
                      @Field("code") captcha: String): Observable<BaseEntity<Any>>

        /// 验证昵称是否有效
        @POST("personal/user/nickonly")
        @FormUrlEncoded
        fun checkNickname(@Field("nick") nickname: String): Observable<BaseEntity<Any>>

        /// 用户修改数据
        ///1. 图片 换成 pic
        ///2. 昵称 换成nick
        ///3. 密码 换成pass
        @POST("personal/user/userupdata")
        @FormUrlEncoded
        fun updateUserData(@Field("key") key: String, @Field("value") value: String): Observable<ResponseBody>

        /// 修改头像
        @POST("personal/user/userupdata")
        @FormUrlEncoded
        fun updateAvatar(@Field("value") value: String, @Field("key") key: String = "pic"): Observable<BaseEntity<Any>>

        /// 修改昵称
        @POST("personal/user/userupdata")
        @FormUrlEncoded
        fun updateNickname(@Field("value") value: String, @Field("key") key: String = "nick"): Observable<BaseEntity<Any>>

        /// 首页轮播图
        @POST("hou/hou/banner")
        fun getMainBanner(): Observable<BaseEntity<List<MainBannerEntity>>>

        /// 活动列表
        @POST("hou/hou/ad")
        fun getActivityList(): Observable<BaseEntity<List<ActivityEntity>>>

        /// 推荐房产排行
        @POST("hou/hou/heat")
        fun getHotRankList(): Observable<BaseEntity<List<HotRankEntity>>>


        /// 获取新房列表
        @FormUrlEncoded
        @POST("homes/homes/homes")
        fun getHousesNew(@Field("table") type: String = "xin"): Observable<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>>

        /// 获取买房列表
        @FormUrlEncoded
        @POST("homes/homes/homes")
        fun getHousesJia(@Field("table") type: String = "jia"): Observable<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>>

        /// 获取好房列表
        @FormUrlEncoded
        @POST("homes/homes/homes")
        fun getHousesNice(@Field("table") type: String = "you"): Observable<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNice>>>

        /// 获取经纪人列表
        @FormUrlEncoded
        @POST("homes/homes/homes")
        fun getHousesAgent(@Field("table") type: String = "zhong"): Observable<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityAgent>>>

        /// 获取个人房源列表
        @FormUrlEncoded
        @POST("homes/homes/homes")
        fun getHousesPersonal(@Field("table") type: String = "ge"): Observable<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityPersonal>>>

        /// 获取个人房源列表(买房)
        @FormUrlEncoded
        @POST("user/user_post/jia")   // num page   不传递则全部返回
        fun getHousesPersonalJia(@Field("num") num: Int = -1, @Field("page") page: Int = -1): Observable<BaseEntity<PersonalJiaEntity>>

        /**
         * Posts with no form fields. The reply is the list that getBrowsingCount and the seventh
         * getMainData source receive.
         */
        @POST("indexs/indexs/lei")
        fun getBrowsingCount(): Observable<BaseEntity<List<BrowsingCountEntity>>>

        /// 获取新闻列表
        @POST("news/index/lists")
        fun getNewsList(): Observable<NewsListEntity>

        // 访问 建议
        @FormUrlEncoded
        @POST("personal/user/feedback")
        fun feedback(@Field("info") info: String): Observable<BaseEntity<List<String>>>

        // 访问 我
        @FormUrlEncoded
        @POST("personal/user/my")
        fun my(@Field("label") label: String): Observable<ResponseBody>

        // 访问 我 收藏
        @FormUrlEncoded
        @POST("personal/user/my")
        fun myCollect(@Field("label") label: String = "collect"): Observable<BaseEntity<List<MyCollectEntity>>>

        // 访问 我 预约
        @FormUrlEncoded
        @POST("personal/user/my")
        fun mySubscribe(@Field("label") label: String = "reserve"): Observable<BaseEntity<List<MySubscribeEntity>>>

        // 访问 我 订单
        @FormUrlEncoded
        @POST("personal/user/my")
        fun myOrder(@Field("label") label: String = "order"): Observable<BaseEntity<List<MyOrderEntity>>>

        // 我们的界面
        @FormUrlEncoded
        @POST("personal/user/our")
        fun our(@Field("key") key: String): Observable<ResponseBody>

        /**
         * Posts with no form body, and the expected payload is a single String inside BaseEntity.
         */
        @POST("personal/user/record")
        fun record(): Observable<BaseEntity<String>>

        /**
         * 实名认证
         * @param class_id 认证类型
         */
        @FormUrlEncoded
        @POST("personal/user/attestation")
        fun identityAuth(@Field("class_id") class_id: Int): Observable<BaseEntity<Any>>

        /**
         * 发布信息
         * @param parameters 上报的表单参数
         */
        @FormUrlEncoded
        @POST("personal/user/report")
        fun report(@FieldMap parameters: Map<String, String>): Observable<ResponseBody>

        /**
         * 我的上报
         */
        @POST("personal/user/reported")
        fun reported(): Observable<BaseEntity<List<MyReportEntity>>>

        /**
         * 房屋的详细信息
         * @param type  jia / xin / you / ge
         * @param detail 某个房产的id 可以通过 首页列表查找到
         */
        @FormUrlEncoded
        @POST("houses/details/details")
        fun houseDetails(@Field("type") type: String, @Field("detail") detail: Int): Observable<BaseEntity<HouseDetailEntity>>

        /**
         *  修改相应信息
         * @param type money 开盘 ( 开盘价格 ) discount 优惠( 优惠内容 ) floor_area 占地面积( 数字 ) building_area 建筑面积( 数字 )
         */
        @FormUrlEncoded
        @POST("houses/details/alter")
        fun alter(@Field("money") money: String, @Field("hou") hou_id: String, @Field("type") type: String): Observable<ResponseBody>

        /**
         * 点击设置提醒
         * @param hou_id 楼盘的id
         * @param type   houses(楼盘) zero (二手房) people(个人)  ( 具体是从哪个部分跳转的 将 type 传回即可)
         */
        @FormUrlEncoded
        @POST("houses/details/open")
        fun openNotice(@Field("hou") hou_id: String, @Field("type") type: String): Observable<ResponseBody>

        /**
         * 点击用户评论
         * @param type  都为 1       news 新闻           houses（楼盘）web（宣传）
         * @param hou_id   发布之后的 id
         */
        @FormUrlEncoded
        @POST("houses/details/com")
        fun getComment(@Field("type") type: String, @Field("hou_id") hou_id: String): Observable<BaseEntity<List<CommentEntity>>>

        /**
         * 点击查看推荐
         */
        @POST("houses/details/recommend")
        fun getRecommend(): Observable<BaseEntity<List<MainHousesEntity.DetailEntityNew>>>

        /**
         * 点击评论
         * @param type 都为1       news 新闻          houses（楼盘）          web（宣传）
         * @param hou_id          替换跳转 返回的 hou_id
         * @param info   评论信息
         */
        @FormUrlEncoded
        @POST("houses/details/addcomment")
        fun addComment(@Field("type") type: String, @Field("info") info: String, @Field("id") hou_id: String): Observable<BaseEntity<List<String>>>


        /**
         * 进入详情界面
         * @param hou_id
         */
        @FormUrlEncoded
        @POST("houses/details/home")
        fun getHouseTypeDetail(@Field("hou_id") hou_id: String): Observable<ResponseBody>

        /**
         * 收藏房源
         * @param pro_id  houses_id                           id web（宣传）  jia  买房  zhong 中介   ( 通过 id 判断 )
         */
        @FormUrlEncoded
        @POST("houses/details/collect")
        fun collectHouse(@Field("type") type: String, @Field("pro_id") pro_id: String): Observable<BaseEntity<List<String>>>

        /**
         * 取消收藏
         * @param pro_id  houses_id                           id web（宣传）  jia  买房  zhong 中介   ( 通过 id 判断 )
         * @param type    类型   #买房                  #中介                #私人
         */
        @FormUrlEncoded
        @POST("houses/details/delcoll")
        fun delCollectForType(@Field("type") type: String, @Field("pro_id") pro_id: String): Observable<BaseEntity<List<String>>>

        /**
         * 删除收藏
         */
        @FormUrlEncoded
        @POST("houses/details/delcoll")
        fun delCollectForId(@Field("collect_id") collect_id: String): Observable<BaseEntity<List<String>>>

        /**
         * 点击提交 进行预约
         * @param type    都为1                     houses web （宣传）
         * @param hou_id  将当前  hou_id 传递回来
         */
        @FormUrlEncoded
        @POST("houses/details/appointment")
        fun addSubscribe(@Field("type") type: String, @Field("hou_id") hou_id: String): Observable<BaseEntity<List<String>>>

        /**
         * 取消预约  类型    #买房                  #中介                #私人 #宣传
         * @param hou_id    替换当前  hou_id
         */
        @FormUrlEncoded
        @POST("houses/details/delappoint")
        fun delOrderForType(@Field("type") type: String, @Field("hou_id") hou_id: String): Observable<BaseEntity<List<String>>>

        /**
         * 取消预约  类型    #买房                  #中介                #私人 #宣传
         * // 通过 我的 --> 预约中的 id 下面的 book_id
         */
        @FormUrlEncoded
        @POST("houses/details/delappoint")
        fun delOrderForId(@Field("book_id") book_id: String): Observable<BaseEntity<List<String>>>

        /**
         * 获取经济人信息
         * @param post_id    楼盘中的id
         */
        @FormUrlEncoded
        @POST("houses/details/personage")
        fun personage(@Field("post_id") post_id: String): Observable<ResponseBody>

        /**
         * 获取新闻详情
         * @param news_id
         */
        @FormUrlEncoded
        @POST("news/index/detail")
        fun getNewsDetail(@Field("news_id") news_id: String): Observable<ResponseBody>

        /**
         * 新增楼盘
         */
        @FormUrlEncoded
        @POST("hou/hou/add")
        fun addHouseCompany(@FieldMap parameters: Map<String, String>): Observable<BaseEntity<List<String>>>

        /**
         * 新增楼盘户型图
         */
        @FormUrlEncoded
        @POST("hou/hou/hxadd")
        fun addHouseTypeCompany(@FieldMap parameters: Map<String, String>): Observable<BaseEntity<List<String>>>

        /**
         * 代理楼盘
         */
        @FormUrlEncoded
        @POST("agent/agent/add")
        fun addHouseAgent(@FieldMap parameters: Map<String, String>): Observable<BaseEntity<List<String>>>

        /**
         * 发布二手楼盘
         */
        @FormUrlEncoded
        @POST("user_post/add")
        fun addHousePersonal(@FieldMap parameters: Map<String, String>): Observable<BaseEntity<List<String>>>

        /**
         * 搜索栏搜索关键字获取推荐房源信息
         */
        @FormUrlEncoded
        @POST("homes/homes/homes")
        fun searchHouse(@Field("search") searchKey: String,
                        @Field("city_id") cityId: Int = 792,
                        @Field("page") page: Int = -1,
                        @Field("num") num: Int = -1): Observable<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>>

        /**
         * 搜索栏-按价位搜索
         * @param price = （例如：pirce: "500-1000"）
         */
        @FormUrlEncoded
        @POST("homes/homes/homes")
        fun searchHouseForPrice(@Field("table") table: String,
                                @Field("pirce") price: String,
                                @Field("city_id") cityId: Int = 792,
                                @Field("page") page: Int = -1,
                                @Field("num") num: Int = -1): Observable<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>>

        /**
         * 搜索栏-按类型搜索
         * @param type_id    住宅(1)、公寓(2)、商住(3)、别墅(4))。只有一种类型
         */
        @FormUrlEncoded
        @POST("homes/homes/homes")
        fun searchHouseForType(@Field("table") table: String,
                               @Field("type_id") type_id: String,
                               @Field("city_id") cityId: Int = 792,
                               @Field("page") page: Int = -1,
                               @Field("num") num: Int = -1): Observable<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>>

        /**
         * 搜索栏-按条件搜索
         *  @param type_id 以数组形式表示  type_id[1] = 2 例如： 住宅 + 公寓
         */
        @FormUrlEncoded
        @POST("homes/homes/homes")
        fun searchHouseForTypeAndPrice(@Field("table") table: String = "xin",
                                       @Field("type_id") type_id: String,
                                       @Field("pirce") price: String,
                                       @Field("city_id") cityId: Int = 792,
                                       @Field("page") page: Int = -1,
                                       @Field("num") num: Int = -1): Observable<BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>>


        /**
         * 获取城市房价
         */
        @POST("index.php/indexs/indexs/portion ")
        fun getCityHousePrice(): Observable<ResponseBody>

        /**
         * 获取城市信息
         */
        @POST("city/city/index")
        fun getCityData(): Observable<BaseEntity<List<City>>>

        /**
         * 获取认证状态
         */
        @POST("personal/user/jc")
        fun getAuthState(): Observable<BaseEntity<String>>

        /**
         * 获取指定楼盘的户型图
         */
        @FormUrlEncoded
        @POST("houses/details/house")
        fun getHouseTypeList(@Field("hou_id") hou_id: String): Observable<BaseEntity<List<MasterHouseTypeEntity>>>

        /**
         * 删除户型图
         */
        @FormUrlEncoded
        @POST("hou/hou/hxDel")
        fun deleteHouseType(@Field("hou_ses_id") hou_ses_id: String): Observable<BaseEntity<List<String>>>

        /**
         * 我的 --> 我发布的
         */
        @POST("personal/user/lpan")
        fun getMyHouseCompany(): Observable<BaseEntity<List<MyHouseCompanyEntity>>>

        /**
         * 我的 --> 我代理的
         */
        @POST("personal/user/zpan")
        fun getMyHouseAgent(): Observable<BaseEntity<List<MyHouseAgentEntity>>>

        /**
         * 我的 --> 删除 --> 针对 我发布的 --> 删除
         */
        @FormUrlEncoded
        @POST("hou/hou/del")
        fun deleteMyHouseCompany(@Field("hou_id") hou_id: String): Observable<BaseEntity<String>>

        /**
         * 我的 --> 我代理的 --> 删除 --> 针对 我代理的 --> 删除
         */
        @FormUrlEncoded
        @POST("agent/agent/del")
        fun deleteMyHouseAgent(@Field("agent_id") agent_id: String): Observable<BaseEntity<String>>

        @FormUrlEncoded
        @POST("")
        fun getCompanyAgentOrder(@Field("key") key: String): Observable<BaseEntity<Any>>

    }
}
