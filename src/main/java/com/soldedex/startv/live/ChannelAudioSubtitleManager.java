/*
 * Saves which audio track and subtitle a channel is using, as one ChannelCurrentAudioSubtitle row
 * per channel. saveChannel copies the channel's identifying ids and checks the current audio and
 * subtitle ids against their tables to get their language names. It then inserts or updates the
 * row found by network, transport stream and service id. A null channel is ignored.
 */
package com.soldedex.startv.live;

import com.soldedex.startv.bean.Audio;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.ChannelCurrentAudioSubtitle;
import com.soldedex.startv.bean.Subtitle;
import com.soldedex.startv.dao.AudioDao;
import com.soldedex.startv.dao.ChannelCurrentAudioSubtitleDao;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.dao.SubtitleDao;
import com.soldedex.startv.util.AppUtil;

public class ChannelAudioSubtitleManager {

    public static void saveChannel(Channel channel) {
        if (channel != null) {

            AudioDao audioDao = DbManager.getInstance(AppUtil.getAppContext()).getDaoSession().getAudioDao();
            SubtitleDao subtitleDao = DbManager.getInstance(AppUtil.getAppContext()).getDaoSession().getSubtitleDao();
            ChannelCurrentAudioSubtitleDao channelCurrentAudioSubtitleDao = DbManager.getInstance(AppUtil.getAppContext()).getDaoSession().getChannelCurrentAudioSubtitleDao();


            ChannelCurrentAudioSubtitle channelCurrentAudioSubtitle = new ChannelCurrentAudioSubtitle();
            channelCurrentAudioSubtitle.setChannelId(channel.getChannelId());
            channelCurrentAudioSubtitle.setNetworkId(channel.getNetworkId());
            channelCurrentAudioSubtitle.setTsId(channel.getTsId());
            channelCurrentAudioSubtitle.setServiceId(channel.getServiceId());


            int curAudioId = channel.getCurAudioId();
            int curSubtitleId = channel.getCurSubtitleId();

            Audio audio = audioDao.queryAudio(curAudioId);
            Subtitle subtitle = subtitleDao.querySubtitle(curSubtitleId);
            String audioName = "";
            String subtitleName = "";

            // An id with no stored row is saved as -1 with an empty name: curAudioId 7 with no
            // Audio 7 gives audioId -1 and audioName "".
            if (audio != null) {
                channelCurrentAudioSubtitle.setAudioId(curAudioId);
                audioName = audio.getLanguage();
            } else {
                channelCurrentAudioSubtitle.setAudioId(-1);
            }
            channelCurrentAudioSubtitle.setAudioName(audioName);

            if (subtitle != null) {
                channelCurrentAudioSubtitle.setSubtitleId(curSubtitleId);
                subtitleName = subtitle.getLanguage();
            } else {
                channelCurrentAudioSubtitle.setSubtitleId(-1);
            }
            channelCurrentAudioSubtitle.setSubtitleName(subtitleName);


            // The lookup uses networkId, tsId and serviceId only, not channelId, so channels that
            // share those three values share one row.
            ChannelCurrentAudioSubtitle oldChannelCurrentAudioSubtitle = channelCurrentAudioSubtitleDao.queryEntity(channel.getNetworkId(), channel.getTsId(), channel.getServiceId());
            if (oldChannelCurrentAudioSubtitle == null) {//如果老数据为空，就插入新的数据
                channelCurrentAudioSubtitleDao.insert(channelCurrentAudioSubtitle);
            } else { //如果老数据不为空，就更新老数据
                // Copying the old primary key makes update overwrite the existing row instead of
                // adding a second one.
                channelCurrentAudioSubtitle.setId(oldChannelCurrentAudioSubtitle.getId());
                channelCurrentAudioSubtitleDao.update(channelCurrentAudioSubtitle);
            }

        }


    }


}
