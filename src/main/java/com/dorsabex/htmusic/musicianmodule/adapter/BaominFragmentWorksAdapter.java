/*
 * Backs a list of a musician's works whose cells show a cover image, with a play badge for audio
 * works. getView reuses cells through a ViewHolder stored in the view tag, then binds the item at
 * that position. The same test on type and attached file decides both whether the badge shows and
 * where a tap goes. Audio works open PlayerActivity with the serialized bean; image works of type
 * 2 or 3 open PictureDetailsActivity with the image link.
 */
package com.dorsabex.htmusic.musicianmodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.musicianmodule.bean.MusicansFragmentBean;
import com.dorsabex.htmusic.mymodule.activity.PictureDetailsActivity;
import com.dorsabex.htmusic.toolmodule.base.baseadapter.MyAdapter;
import com.dorsabex.htmusic.toolmodule.music.PlayerActivity;

import java.util.List;

//作品
 public class BaominFragmentWorksAdapter extends MyAdapter {
    /**
     * Used to inflate cells, to load images with Glide and to start the detail activities.
     */
    Context context ;
    List<MusicansFragmentBean.DataBean.WorksBean> list ;
    public BaominFragmentWorksAdapter(List<MusicansFragmentBean.DataBean.WorksBean> list , Context context) {
        this.list= list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a new cell: inflate it, cache its three child views in a holder
        // and tag the cell with it. A recycled cell gives the holder back from its tag.
        ViewHolder viewHolder=null;
        if(convertView ==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.photofragment_item,null);
            viewHolder=new ViewHolder();
            viewHolder.photo_img= convertView.findViewById(R.id.iv);
            viewHolder.ima_rl= convertView.findViewById(R.id.ima_rl);
            viewHolder.player_img=convertView.findViewById(R.id.player_img);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        final MusicansFragmentBean.DataBean.WorksBean  item = list.get(position) ;
        // The cover link is read from imgpic_info with no null check here, unlike the click
        // branch, and is decoded as a bitmap.
        Glide.with(context).load(item.getImgpic_info().getLink()).asBitmap().into(viewHolder.photo_img) ;
        // Must stay in step with the test in onClick, so that the badge shows exactly on the cells
        // that open the player.
        if(null!=item.getFile_info()&&item.getType()==1){
            viewHolder.player_img.setVisibility(View.VISIBLE);
        }else {
            viewHolder.player_img.setVisibility(View.GONE);
        }
        //作品中的图片和音乐
        viewHolder.ima_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=item.getFile_info()&&item.getType()==1){
                    Intent intent = new Intent(context, PlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("musicansModel",item) ;
                    intent.putExtra("type",1) ;
                    // The numeric id is sent as a String, so an id of 42 arrives as "42".
                    intent.putExtra("id",item.getId()+"") ;
                    intent.putExtra("openType",1) ;
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else if (null != item.getImgpic_info() && item.getType() == 2 || null != item.getImgpic_info() && item.getType() == 3) {
                    Intent intent = new Intent(context, PictureDetailsActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("url", item.getImgpic_info().getLink());
                    intent.putExtras(bundle2);
                    context.startActivity(intent);
                }

            }

        });

        return convertView;
    }
    /**
     * Holds the views found once per inflated cell.
     */
    class ViewHolder{
        ImageView photo_img ;
        RelativeLayout ima_rl ;
        View player_img;
    }
}
