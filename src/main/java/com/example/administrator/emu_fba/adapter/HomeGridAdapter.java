/*
 * Shows a grid of AppInfo items with icon, name, download count or action label, and a progress
 * pie. Clicking a cell gives the item a default save path if it has none and starts its download.
 * When registered with EventBus, download events find the matching item by download URL and copy
 * the new status, progress and download id into it. They then request a rebind with a payload, and
 * the payload bind updates only the status label and the progress view.
 */
package com.example.administrator.emu_fba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.administrator.emu_fba.common.DownloadUtil;
import com.example.administrator.emu_fba.event.DownloadEvent;
import com.example.administrator.emu_fba.model.AppInfo;
import com.example.administrator.emu_fba.util.AppInfoConverter;
import com.example.administrator.emu_fba.util.CommonUtils;
import com.example.administrator.emu_fba.util.ImageLoader;
import com.example.administrator.emu_fba.util.Logger;
import com.example.administrator.emu_fba.view.ProgressPieView;
import com.fc.Bjh.R;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.ViewHolder>{


    /**
     * The adapter reads this list directly; after its items are replaced or added to, refresh must
     * be called.
     */
    public List<AppInfo> appList = null;

    public Context context;

    private OnItemClickListener itemClickListener;

    /**
     * Added to a list index when notifying, so it must equal the number of rows the containing
     * view shows before the first item.
     */
    public int offset = 0;

    public HomeGridAdapter(Context context, List<AppInfo> appList) {
        this.appList = appList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xrv_grid,parent,false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        AppInfo appInfo = appList.get(pos);
        ImageLoader.loadDefaultImage(appInfo.getLogo(), holder.ivIcon);
        holder.tvName.setText(appInfo.getName());
        // A new listener per bind captures the item now shown at this position, so recycled cells
        // never act on a stale item.
        holder.ll_item.setOnClickListener(new AppClickListener(appInfo, context));
        holder.tvCount.setText(CommonUtils.formatDownloadCount(appInfo.getDownloadcount()));
        holder.ppvGrid.setShowImage(false);
        holder.ppvGrid.setShowText(true);
        updateStatusViews(holder, appInfo);
        AppInfoConverter.updateProgressView(appInfo.getAppStatus(), appInfo.getProgress(), holder.ppvGrid);
    }

    private void updateStatusViews(ViewHolder holder, AppInfo appInfo) {
        // Status 5 shows the open label and a finished download the install label; any other value
        // shows the download count.
        if (appInfo.getAppStatus() == 5) {
            holder.tvCount.setVisibility(View.GONE);
            holder.tvInstall.setVisibility(View.VISIBLE);
            holder.tvInstall.setText("打开");
        } else if (appInfo.getAppStatus() == DownloadUtil.STATUS_DOWNLOADED) {
            holder.tvCount.setVisibility(View.GONE);
            holder.tvInstall.setVisibility(View.VISIBLE);
            holder.tvInstall.setText("点击安装");
        } else {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvInstall.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty payload, such as the 0 sent by onEvent, skips reloading the icon, name and click
     * listener. An empty one falls back to the full two-argument bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int pos, List<Object> payloads){
        if(payloads.isEmpty()){
            super.onBindViewHolder(viewHolder, pos, payloads);
        }else{
            if(viewHolder instanceof ViewHolder){
                AppInfo appInfo = appList.get(pos);
                Logger.info("testtemp level=" + appInfo.getName() + " position=" + pos);
                updateStatusViews(viewHolder, appInfo);
                AppInfoConverter.updateProgressView(appInfo.getAppStatus(), appInfo.getProgress(), viewHolder.ppvGrid);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.tv_install)
        TextView tvInstall;
        @BindView(R.id.ppv_grid)
        ProgressPieView ppvGrid;
        @BindView(R.id.iv_stop)
        ImageView ivStop;
        @BindView(R.id.ll_item)
        LinearLayout ll_item;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public static class AppClickListener implements View.OnClickListener{
        private AppInfo appInfo;
        private Context context;

        public AppClickListener(AppInfo appInfo, Context context){
            this.appInfo = appInfo;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if(TextUtils.isEmpty(appInfo.getSavePath())){
                // Example: a name " Foo " gives "Foo.apk" under the public directory
                // "OEM_fba_game/fc/apk".
                appInfo.setSavePath(CommonUtils.buildPublicPath("OEM_fba_game/fc" + File.separator + "apk", CommonUtils.trimOrEmpty(appInfo.getName()) + ".apk"));
            }
            CommonUtils.downloadGameBoxIfNeeded();
            AppInfoConverter.startDownload(appInfo, context);
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(int pos);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** Shows the list again after its items were replaced or added to. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadEvent event) {
        // Items are matched by the event's download URL, not by object identity.
        int pos = findPosition(event.getAppInfo().getDownfile(), event.getAppInfo());
        if (pos >= 0) {
            // The payload makes this a partial change routed to the three-argument bind; without
            // the offset the wrong row would be redrawn when rows precede the list.
            notifyItemChanged(offset + pos, 0);
            Logger.info("testtemp onevent position=" + (pos + offset));
        }
    }

    /**
     * Returns the index of the first item whose trimmed download URL equals downUrl, or -1. As a
     * side effect it copies the event's status, progress and download id into that item, so the
     * following rebind reads the new values.
     */
    private int findPosition(String downUrl, AppInfo info) {
        Logger.info("getPosition=" + downUrl);
        for (AppInfo item : appList) {
            // Only the item's URL is trimmed; the event URL is compared as given.
            if (!CommonUtils.trimOrEmpty(item.getDownfile()).equals(downUrl)) {
                continue;
            }
            Logger.info("getPosition=" + appList.indexOf(item));
            item.setAppStatus(info.getAppStatus());
            item.setProgress(info.getProgress());
            item.setDownloadId(info.getDownloadId());
            return appList.indexOf(item);
        }
        return -1;
    }
}
