package renmero.torveria.com.du_upload

object UploadConfig {
    const val BUCKET = "du-img"
    const val BUCKETHK = "poizon-img"
    /**
     * Role 4 selects endpointHK in RenmeRoPlugin; every other role uses this.
     */
    const val endpoint = "https://oss-cn-shanghai.aliyuncs.com"
    const val endpointHK = "https://oss-cn-hongkong.aliyuncs.com"
    const val endpointUS = "https://oss-us-west-1.aliyuncs.com"
}
