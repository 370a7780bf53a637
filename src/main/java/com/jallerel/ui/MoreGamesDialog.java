/*
 * Lists the SDK's more-games entries in a full dialog. onCreate binds a ListView to GameAdapater
 * over SDK.moreiconImage and logs a show event. Each row shows an entry's icon, title and
 * description, and a tap logs the title and opens the entry's URL.
 */
package com.jallerel.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerel.mysdk.Config;
import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;
import com.jallerel.mysdk.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MoreGamesDialog  extends Dialog {
	
	ListView gameList;
	/**
	 * onCreate replaces this with a reference to SDK.moreiconImage, so the adapter reads that
	 * shared list and its size directly.
	 */
	ArrayList<SDK.AppData> moreiconImage = new ArrayList<>();	
	GameAdapater adapter ;
	Context mContext;
	public MoreGamesDialog(Context context ) {
		super(context,R.style.dialog_splash);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.common_moregames_activity);
		 gameList = (ListView)findViewById(R.id.gamelist);
		 moreiconImage = SDK.moreiconImage;
		 adapter = new GameAdapater();
		 gameList.setAdapter(adapter);
		 MobclickAgent.onEvent(mContext, "show_More");
	}
	
	public class GameAdapater extends BaseAdapter{
		@Override
		public int getCount() {
			return moreiconImage.size();
		}

		@Override
		public Object getItem(int itemId) {
			return moreiconImage.get(itemId);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so each row gets
			// its own holder and listener.
			View view = LayoutInflater.from(mContext).inflate(R.layout.common_more_listitem, null);
			// The click listener captures the holder, giving each row its own URL and name without
			// a tag lookup.
			final GameHolder app = new GameHolder();
			app.icon = (ImageView) view.findViewById(R.id.appIcon);
			app.appname = (TextView) view.findViewById(R.id.appName);
			app.appdesc = (TextView) view.findViewById(R.id.appDesc);
			SDK.AppData s = moreiconImage.get(pos);
			if (s != null) {
				app.appname.setText(s.title);
				app.appurl = s.url;
				// The icon key is the image prefix plus the decimal hashCode of the entry's icon
				// path.
				Bitmap bm = SDK.getBitMap(Config.IMAGE_PRE + s.icon.hashCode());
				app.icon.setImageBitmap(bm);
				app.appdesc.setText(s.desc);
			}
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if (!app.appurl.equals("")) {
						// The event label is the title as shown in the row.
						MobclickAgent.onEvent(mContext, "click_more_icon", "" + app.appname.getText());
						Util.invokeURL(mContext, app.appurl);
					}
				}
			});
			return view;
		}
		
		class GameHolder{
			public ImageView icon ; 
	        public TextView appname , appdesc;		
			public String appurl;
		}
		
	}
}
