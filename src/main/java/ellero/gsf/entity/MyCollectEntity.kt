package ellero.gsf.entity

//我的收藏数据
data class MyCollectEntity(
    var collect_id: Int,
    var collect_status: Int,
    var collect_names: String,
    var collect_pic: String,
    var pro_id: Int,
    var collect_pirce: Int,
    var addtime: Long,
    var user_id: Int,
    var collect_point: String,
    //房源数据
    var hou_pic:String,
    var hou_pirce:String,
    var hou_status:String
)
