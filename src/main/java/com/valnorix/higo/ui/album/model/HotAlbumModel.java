package com.valnorix.higo.ui.album.model;

/**
 * Item type of the hot album list; its rows carry the fields of an album row.
 */
public class HotAlbumModel {

    public static class DataBean {

        /**
         * Adds nothing to Album and serves only to name the hot list's item type.
         */
        public static class ListBean extends AlbumModel.DataBean.Album {
        }
    }
}
