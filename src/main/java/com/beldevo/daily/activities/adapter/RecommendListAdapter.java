/*
 * Backs a list of recommended apps with two hard-coded rows. getView fills row 0 or 1 with an
 * icon, name and description, then asks isInstall whether that app's package is present. A missing
 * package gets an install button whose click calls downloadApp, which hands the download URL to
 * UpdateClientActivity. A present package gets a label and no new listener. Row views are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.beldevo.daily.activities.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevo.daily.R;
import com.beldevo.daily.activities.UpdateClientActivity;
import com.beldevo.daily.biz.AppDO;

import java.util.List;

/**
 * 推荐应用列表adapter
 */
public class RecommendListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Its size alone sets the row count; getView takes no data from these items.
	 */
	private List<AppDO> apps;  
	private Context context;

	public RecommendListAdapter(List<AppDO> apps, Context context) {
		this.apps = apps;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay attached to an item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are inflated and looked up only for a fresh row; a recycled convertView
		// already carries its holder in the tag, which avoids repeated findViewById calls.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.recommend_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.app_icon);
			holder.name = (TextView)convertView.findViewById(R.id.app_name);
			holder.description = (TextView)convertView.findViewById(R.id.app_description);
			holder.btn = (TextView)convertView.findViewById(R.id.app_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(position == 0){
			holder.icon.setImageResource(R.drawable.beldevo_icon);
			holder.name.setText("联商网");
			holder.description.setText("联商网官方客户端,内含海量零售业信息");
			
			// The button text follows the install state checked at bind time, so it changes only
			// when the row is bound again.
			if(!isInstall("com.baibutao.beldevo")){
				holder.btn.setText("安装");
				holder.btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadApp("https://static.example/down/client.apk");
					}
				});
			}else{
				holder.btn.setText("已安装");
			}
		}else if(position == 1){
			holder.icon.setImageResource(R.drawable.note_icon);
			holder.name.setText("店长笔记");
			holder.description.setText("专为零售门店店长,零售业中,高管理层开发的巡店,记事app");
			
			if(!isInstall("com.beldevo.note")){
				holder.btn.setText("安装");
				holder.btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadApp("https://static.example/down/note.apk");
					}
				});
			}else{
				holder.btn.setText("已安装");
			}
		}

		return convertView;
	}
	
	private void downloadApp(String downloadUrl) {
		Intent intent = new Intent();
		// The URL travels under the key lastAndroidClientUrl, which is the key the receiving
		// activity has to look up.
		intent.putExtra("lastAndroidClientUrl", downloadUrl);
		intent.setClass(context, UpdateClientActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Caches the four child views of one row so that rebinding skips view lookups.
	 */
	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView description;
		TextView btn;
	}
	
	/**
	 * Asks the package manager for the package with no extra flags. A NameNotFoundException means
	 * it is not installed, giving false, and any PackageInfo found gives true.
	 */
	private boolean isInstall(String packagename){
        PackageInfo packageInfo = null;    
        try {    
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packagename, 0);    
        } catch (PackageManager.NameNotFoundException e) {    //不存在的包名  
            packageInfo = null;    
        }       
        if(packageInfo ==null){    
            return false;       
        }else{    
            return true;    
        }  
    }
}
