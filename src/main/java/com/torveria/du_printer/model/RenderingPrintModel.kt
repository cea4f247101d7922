/*
 * Holds the data for one print job as a tree of mutable properties with no methods. The top level
 * carries flat string fields plus three nested objects: order, siteInfo and adminUserInfo. The
 * order in turn nests address, user, status-description, freight-cost and item objects, and the
 * item nests a product with its unit and images. Nothing here validates, links or computes values:
 * whatever fills an instance sets each property directly, and readers pull values back out. Every
 * property starts at null, 0 or false, so for the numeric and Boolean fields an absent value looks
 * the same as a zero or false one.
 */
package com.torveria.du_printer.model

/**
 * Has only the default no-arg constructor, so an instance is built empty and then filled property
 * by property; every property is a var and nothing is checked when it is set.
 */
class RenderingPrintModel {

    var custId: String? = null

    var typeId: String? = null

    var orderId: String? = null

    var orderNum: String? = null

    var printerNo: String? = null

    var mailNo: String? = null

    var dTel: String? = null

    var dMobile: String? = null

    var dContact: String? = null

    var destCode: String? = null

    var repositoryId: String? = null

    var jTel: String? = null

    var jMobile: String? = null

    var jContact: String? = null

    var sfOrderId: String? = null

    var printStatus: String? = null

    var addTime: String? = null

    var channelId: String? = null

    var zoneCode: String? = null

    /**
     * Typed Any?, so it can hold a value of any type, and readers must check or cast it before
     * use.
     */
    var remark: Any? = null

    /**
     * Unlike most of the surrounding fields, this is a non-null Int defaulting to 0, so a stored 0
     * cannot be told apart from a value that was never set.
     */
    var insureValue: Int = 0

    var payMethod: String? = null

    var adminUserId: String? = null

    /**
     * This is a Boolean while isMulti below is an Int. Kotlin names its accessors isMultiInfo()
     * and setMultiInfo(), which matters to any code that binds by accessor name.
     */
    var isMultiInfo = false

    var isMulti = 0

    var isCompany = 0

    var categoryName: String? = null

    var productName: String? = null

    var adminUserInfo: AdminUserInfoBean? = null

    var printTypeId = 0

    var order: OrderBean? = null

    var siteInfo: SiteInfoBean? = null

    /**
     * Kotlin keeps the is prefix for the getter and drops it for the setter, so the accessors are
     * isIs880() and setIs880().
     */
    var isIs880 = false

    var transType = 0

    var sustenance: String? = null

    var jDate: String? = null

    var barcodeUrl: String? = null

    var barcodeUrlSecond: String? = null

    var isAirFreight = 0

    var parcelQuantity: String? = null

    var dAddress: String? = null

    var jAddress: String? = null

    //集货地址
    var gatheringPlace: String? = null

    var giftMsg: String? = null

    var sfOutOrderId: String? = null

    /**
     * Nested rather than inner, so it holds no reference to the enclosing model and can be created
     * on its own; group is a read-only list whose element type is unknown.
     */
    class AdminUserInfoBean {
        var icon: String? = null
        var sex: String? = null
        var group: List<*>? = null
        var userId: String? = null
        var userName: String? = null
    }

    /**
     * Some names repeat top-level fields with other types: typeId and orderId are Int here but
     * String? above, and addTime is Long here but String? above, so values cannot be copied
     * between the two levels without conversion.
     */
    class OrderBean {

        var orderStatusDesc: OrderStatusDescBean? = null

        var tradeStatus = 0
        var deliverStatus = 0
        var typeId = 0
        var orderId = 0
        var payTime: Long = 0
        var tradeCloseType = 0
        var dispatchChannelId = 0
        var seller: SellerBeanX? = null
        var buyerUserId = 0
        var dispatchChannelName: String? = null
        var sellerUserId = 0
        var price = 0
        var isUnconditionalReturn: String? = null
        var earnestTime: String? = null
        var addTime: Long = 0
        var size: String? = null
        var deliverTimeLimit = 0
        var sourceName: String? = null
        var buyerAddress: BuyerAddressBean? = null
        var subTypeId = 0
        var sellerAddress: SellerAddressBean? = null
        var tradeCloseTime: String? = null
        var earnest = 0
        var isInvoice: String? = null
        var payType = 0
        var payStatus = 0
        var identifyStatus = 0
        var amount = 0
        var sourceApp: String? = null
        var isSellerDel = 0
        var buyer: BuyerBean? = null
        var paidMoney = 0
        var identifyStatusTmp = 0
        var freightCost: FreightCostBean? = null
        var deposit = 0
        var sellerBiddingId = 0
        var productId = 0
        var platform: String? = null
        var item: ItemBean? = null
        var isBuyerDel = 0
        var formatTime: String? = null
        var formatPayTime: String? = null
        var poundagePercent: String? = null
        var poundage = 0
        var cancelTimeLimit = 0
        var refundStatus = 0
        var orderNum: String? = null
        var identifyTime: String? = null
        var duAddress: DuAddressBean? = null

        class OrderStatusDescBean {

            var sellerTitle: String? = null
            var sellerDesc: String? = null
            var buyerTitle: String? = null
            var buyerDesc: String? = null

        }

        /**
         * Has the same fields as BuyerBean below but is a separate type, so one cannot be assigned
         * where the other is expected; its userId is an Int, while ItemBean.SellerBean holds
         * userId as String?.
         */
        class SellerBeanX {

            var userName: String? = null
            var sex: String? = null
            var icon: String? = null
            var userId = 0
            var group: List<*>? = null

        }

        /**
         * BuyerAddressBean and DuAddressBean declare identical fields yet are distinct types, so
         * code handling both must treat each separately or copy them field by field.
         */
        class BuyerAddressBean {

            var address: String? = null
            var mobile: String? = null
            var name: String? = null
            var province: String? = null
            var modifyNum: String? = null
            var typeId = 0
            var orderAddressId = 0
            var userAddressId = 0
            var city: String? = null
            var detail: String? = null
            var district: String? = null
            var modifyNotice: String? = null
            var modifyAuth = 0
        }

        class DuAddressBean {

            var address: String? = null
            var mobile: String? = null
            var name: String? = null
            var province: String? = null
            var modifyNum: String? = null
            var typeId = 0
            var orderAddressId = 0
            var userAddressId = 0
            var city: String? = null
            var detail: String? = null
            var district: String? = null
            var modifyNotice: String? = null
            var modifyAuth = 0
        }

        /**
         * Unlike the other two address types, province, city and district are Any? instead of
         * String?, so readers must check their type before treating them as text.
         */
        class SellerAddressBean {

            var address: String? = null
            var mobile: String? = null
            var name: String? = null
            var province: Any? = null
            var city: Any? = null
            var district: Any? = null
            var modifyNum: String? = null
            var typeId = 0
            var orderAddressId = 0
            var userAddressId = 0
            var detail: String? = null
            var modifyNotice: String? = null
            var modifyAuth = 0

        }

        class BuyerBean {

            var userName: String? = null
            var sex: String? = null
            var icon: String? = null
            var userId = 0
            var group: List<*>? = null

        }

        /**
         * value and original are non-null Ints defaulting to 0, and show is the only nullable
         * field.
         */
        class FreightCostBean {

            var value = 0
            var original = 0
            var show: String? = null

        }

        class ItemBean {

            var productId = 0
            var subTypeId = 0
            var productLogo: String? = null
            var price = 0
            var productTitle: String? = null
            var productItemId = 0
            var typeId = 0
            var seller: SellerBean? = null
            var size: String? = null
            var floatType = 0
            var floatPrice = 0
            var formatSize: String? = null
            var product: ProductBean? = null
            var floatPercent: String? = null

            /**
             * userId here is String?, unlike the Int userId in SellerBeanX and BuyerBean.
             */
            class SellerBean {

                var userName: String? = null
                var icon: String? = null
                var sex: String? = null
                var userId: String? = null
                var group: List<*>? = null

            }

            /**
             * The list fields default to null rather than to empty lists, so readers must handle
             * null before iterating; articleNumbers and sizeList are read-only List<String>.
             */
            class ProductBean {

                var articleNumber: String? = null
                var deliverTime = 0
                var soldNum = 0
                var isPreSellNew = 0
                var key3d: String? = null
                var categoryId = 0
                var sourceName: String? = null
                var authPrice = 0
                var goodsId = 0
                var brandId = 0
                var typeId = 0
                var isShow = 0
                var sellDate: String? = null
                var cover3d: String? = null
                var color: String? = null
                var isSelf = 0
                var objFile: String? = null
                var logoUrl: String? = null
                var unit: UnitBean? = null
                var productId = 0
                var title: String? = null
                var crossStatus = 0
                var sellStatus = 0
                var crossDeliverTime = 0
                var crossLimitPurchase = 0
                var isShowCrossTag = 0
                var preSellDeliverTime = 0
                var preSellLimitPurchase = 0
                var isShowPreSellTag = 0
                var preSellStatus = 0
                var articleNumbers: List<String>? = null
                var sizeList: List<String>? = null
                var images: List<ImagesBean>? = null

                class UnitBean {

                    var name: String? = null
                    var suffix: String? = null

                }

                /**
                 * width and height are held as String?, so numeric use needs parsing, and a null
                 * or non-numeric value must be handled by the reader.
                 */
                class ImagesBean {

                    var width: String? = null
                    var url: String? = null
                    var originUrl: String? = null
                    var type = 0
                    var height: String? = null

                }

            }

        }
    }

    /**
     * All eight fields are nullable strings that start as null, so any of them may be absent when
     * the model is read.
     */
    class SiteInfoBean {

        var siteName: String? = null
        var road: String? = null
        var sourcetSortCenterName: String? = null
        var destinationCrossCode: String? = null
        var originalTabletrolleyCode: String? = null
        var destinationTabletrolleyCode: String? = null
        var targetSortCenterName: String? = null
        var originalCrossCode: String? = null

    }

}
