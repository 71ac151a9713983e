package com.talrivik.tosingpk.module.ui.recordmusic.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.entry.CurrentPeriodBean;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.recordmusic.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of one PK contest. Each row (built in code) shows song and singer, the download state
 * (a tap on "download" asks for the download) and a sing button that enters the song in the PK; in
 * delete state the buttons give way to a check box.
 * A play button previews the row's song through the screen's playMusic, with the row's MessageBean
 * (0 play it, 1 playing: a tap pauses, 2 paused: a tap goes on).
 * Download states, by row, as CurrenPeriodActivity sets them: 0 not downloaded, 1 waiting or
 * downloading, 3 downloaded.
 */
public class ChooseSongAdapter extends BaseAdapter {

    public interface IPracticeSongClick {
        /** tag 0: download the song of the row at position. */
        void practiceSongClick(int position, int tag);
    }

    public interface onItemPKListener {
        void onItemPK(int position, boolean isDownload, CurrentPeriodBean currentPeriodBean);
    }

    public List<CurrentPeriodBean> beanList;
    public boolean deleteState;
    /** 0 while no song of the list plays. */
    public int playState;

    private final Context context;
    private List<Boolean> arrCheck = new ArrayList<>();
    private List<Boolean> arrDownload = new ArrayList<>();
    private SparseIntArray isDownloadList = new SparseIntArray();
    /** The play request of the row last played, null while none plays. */
    private MessageBean playing;
    private IPracticeSongClick iPracticeSongClick;
    private onItemPKListener onItemPKListener;

    public ChooseSongAdapter(List<CurrentPeriodBean> beanList, Context context, boolean deleteState) {
        this.beanList = beanList;
        this.context = context;
        this.deleteState = deleteState;
    }

    public boolean isDeleteState() {
        return deleteState;
    }

    /** Marks that no song of the list plays any more. */
    public void changeArrMediaPlay() {
        playState = 0;
        playing = null;
    }

    public void setArrCheck(List<Boolean> arrCheck) {
        this.arrCheck = arrCheck;
    }

    public void setArrDownload(List<Boolean> arrDownload) {
        this.arrDownload = arrDownload;
    }

    public void setIsDownloadList(SparseIntArray isDownloadList) {
        this.isDownloadList = isDownloadList;
        notifyDataSetChanged();
    }

    public void setiPracticeSongClick(IPracticeSongClick iPracticeSongClick) {
        this.iPracticeSongClick = iPracticeSongClick;
    }

    public void setOnItemPKListener(onItemPKListener onItemPKListener) {
        this.onItemPKListener = onItemPKListener;
    }

    /** The song songId/musicType, first looked for at position, now waits for its download. */
    public void setWaitDownload(int position, String songId, String musicType) {
        setDownloadState(position, songId, musicType, 1);
    }

    /** The download of the song songId/musicType failed or stopped: it is not downloaded. */
    public void setOnError(int position, String songId, String musicType) {
        setDownloadState(position, songId, musicType, 0);
    }

    /** Rows move up after a delete, so the row is found by its song when position holds another. */
    private void setDownloadState(int position, String songId, String musicType, int state) {
        int row = position;
        if (!isSong(row, songId, musicType)) {
            for (int i = 0; i < beanList.size(); i++) {
                if (isSong(i, songId, musicType)) {
                    row = i;
                    break;
                }
            }
        }
        isDownloadList.put(row, state);
        notifyDataSetChanged();
    }

    private boolean isSong(int row, String songId, String musicType) {
        if (row < 0 || row >= beanList.size()) {
            return false;
        }
        CurrentPeriodBean bean = beanList.get(row);
        return bean.getId() != null && bean.getId().equals(songId) && bean.getType() != null
                && bean.getType().equals(musicType);
    }

    @Override
    public int getCount() {
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = holder.build();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final CurrentPeriodBean bean = beanList.get(position);
        holder.name.setText(bean.getSongName() + " - " + bean.getSingerName());
        holder.check.setVisibility(deleteState ? View.VISIBLE : View.GONE);
        holder.check.setChecked(position < arrCheck.size() && arrCheck.get(position));
        holder.state.setVisibility(deleteState ? View.GONE : View.VISIBLE);
        holder.sing.setVisibility(deleteState ? View.GONE : View.VISIBLE);
        holder.play.setVisibility(deleteState ? View.GONE : View.VISIBLE);
        final MessageBean msg = playing != null && playing.getPosition() == position ? playing : new MessageBean(position);
        holder.play.setText(msg.getPlayState() == 1 ? R.string.pause : R.string.audition);
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msg != playing) {
                    changeArrMediaPlay();
                    playing = msg;
                }
                ((BaseActivity) context).playMusic(msg);
                playState = msg.getPlayState();
                notifyDataSetChanged();
            }
        });

        int state = isDownloadList.get(position, 0);
        if (state == 3) {
            holder.state.setText(R.string.completed);
        } else if (state == 1) {
            holder.state.setText(R.string.not_complete);
        } else {
            holder.state.setText(R.string.download);
        }
        holder.state.setOnClickListener(state != 0 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPracticeSongClick != null) {
                    iPracticeSongClick.practiceSongClick(position, 0);
                }
            }
        });
        holder.sing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemPKListener != null) {
                    boolean isDownload = position < arrDownload.size() && arrDownload.get(position);
                    onItemPKListener.onItemPK(position, isDownload, bean);
                }
            }
        });
        return convertView;
    }

    class Holder {
        CheckBox check;
        TextView name, state, sing, play;

        View build() {
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            check = new CheckBox(context);
            // The list's item click toggles the check, so the box itself takes no touch.
            check.setFocusable(false);
            check.setClickable(false);
            row.addView(check);
            play = new TextView(context);
            play.setPadding(0, 0, pad, 0);
            row.addView(play);
            name = new TextView(context);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            state = new TextView(context);
            state.setPadding(pad, 0, pad, 0);
            row.addView(state);
            sing = new TextView(context);
            sing.setText(R.string.i_sing);
            row.addView(sing);
            return row;
        }
    }
}
