package com.valnorix.higo.ui.album.model;

/**
 * An album as the goods page lists it (the albums that hold the goods): the same fields as an
 * album row of the album lists.
 */
public class CollectionModel extends AlbumModel.DataBean.Album {
}
