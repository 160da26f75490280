package com.dorsabex.htmusic.projectmodule.bean

/**
 * Reply of /project/condition and /musician/condition: the filter choices. price holds one list of ranges per
 * work type, at the work type's index.
 */
class ItemListConditionBean {
    var data: DataBean = DataBean()

    class DataBean {
        var work_type: List<WorkTypeBean> = ArrayList()
        var price: List<List<PriceBean>>? = null
        var project_type: List<ProjectTypeBean> = ArrayList()
        var style: List<StyleBean> = ArrayList()
        var order: List<OrderBean> = ArrayList()

        class WorkTypeBean {
            var work_type_id: String = ""
            var title: String = ""
        }

        class PriceBean {
            var min_budget: String = ""
            var max_budget: String = ""
            var title: String? = null
        }

        class ProjectTypeBean {
            var project_type_id: String = ""
            var title: String = ""
        }

        class StyleBean {
            var style_id: String = ""
            var title: String = ""
        }

        class OrderBean {
            var order_filed: String = ""
            var title: String = ""
        }
    }
}
