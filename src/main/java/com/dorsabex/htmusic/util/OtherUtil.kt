/*
 * Maps codes and names to display text or icons for screens: sex codes, task status codes and bank
 * names, plus a last-four-characters helper. Unknown inputs fall back to an empty string or to the
 * default avatar image.
 */
package com.dorsabex.htmusic.util

import android.widget.ImageView

import com.dorsabex.htmusic.R

class OtherUtil {

    companion object {

        //用户等级图
        fun showLevelImg(iv:ImageView,lv:Int){
        }

        //获取性别
        fun getSexName(sex:Int):String{
            // 0 gives 女 and 1 gives 男; any other code gives "".
            when(sex){
                0->{
                    return "女"
                }
                1->{
                    return "男"
                }
            }
            return ""
        }
        //获取银行名称下的对应图标
        fun showBankImg(iv: ImageView,bankName:String){
            // Names must match exactly; any other bank name, including a blank one, shows the
            // default avatar.
            when(bankName){
                "中国银行"->{
                    iv.setImageResource(R.mipmap.icon_banklogo_china)
                }
                "交通银行"->{
                    iv.setImageResource(R.mipmap.icon_banklogo_jiaotong)
                }
                "农业银行"->{
                    iv.setImageResource(R.mipmap.icon_banklogo_nongye)
                }
                "工商银行"->{
                    iv.setImageResource(R.mipmap.icon_banklogo_gongsahng)
                }
                "建设银行"->{
                    iv.setImageResource(R.mipmap.icon_banklogo_jianshe)
                }
                "招商银行"->{
                    iv.setImageResource(R.mipmap.icon_banklogo_zhaoshang)
                } else->{
                iv.setImageResource(R.mipmap.ic_default_avatar)
                }
            }
        }

        //后四位
        fun getEnd4Str(str:String):String{
            // e.g. "6222021234" gives "1234"; strings under 4 characters come back whole.
            if(str.length<4){
                return str
            }
            return str.substring(str.length - 4)
        }

        //任务状态
        fun getProjectStatus(status:Int):String{
            // -1 marks drafts; 0 and any code above 5 give "".
            when(status){
                -1->{ return "草稿箱"}
                1->{ return "审核中" }
                2->{ return "审核失败" }
                3->{ return "发布中" }
                4->{ return "发布结束" }
                5->{ return "锁定" }
            }
            return ""
        }
    }
}
