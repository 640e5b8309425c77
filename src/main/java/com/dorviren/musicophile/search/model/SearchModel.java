/*
 * Turns a VideoSong into a search result by copying its display and size fields and rebuilding its
 * content URI from its id. It also starts with recent set to false and keeps a day difference
 * supplied by the caller.
 */
package com.dorviren.musicophile.search.model;

import android.content.ContentUris;

import com.dorviren.musicophile.videolist.model.VideoSong;

import app.media.MediaQueries;

public class SearchModel extends VideoSong {

    public boolean recent;
    public int dayDifference;

    public SearchModel(VideoSong VideoSong, int LDDiffrence) {
        videoName = VideoSong.videoName;
        sizeText = VideoSong.sizeText;
        size = VideoSong.size;
        duration = VideoSong.duration;
        id = VideoSong.id;
        // The URI is built from id rather than copied, so id must be assigned on the line above.
        // For example, an id of 42 gives the video content URI with 42 appended as its last
        // segment.
        uri = ContentUris.withAppendedId(MediaQueries.getVideoContentUri(), id);
        durationText = VideoSong.durationText;
        path = VideoSong.path;
        resolution = VideoSong.resolution;
        dateText = VideoSong.dateText;
        recent = false;
        dayDifference = LDDiffrence;
    }


    @Override
    public String toString() {
        return "SearchModel{" +
                "videoName='" + videoName + '\'' +
                ", displayDuration='" + durationText + '\'' +
                ", duration=" + duration +
                ", displaySize='" + sizeText + '\'' +
                ", size=" + size +
                ", resolution='" + resolution + '\'' +
                ", addedDate=" + dateAdded +
                ", isRecent='" + recent + '\'' +
                ", LDDiffrence='" + dayDifference + '\'' +
                '}';
    }
}
