/*
 * Maps a JSON reply whose data is a list of places with a name, an image value, a latitude and a
 * longitude, and lets the client attach a loaded Drawable to each place.
 */
package com.branezo.ui.nearby;

import android.graphics.drawable.Drawable;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MapBean extends BaseBean<List<MapBean.Bean>> {
    protected List<Bean> data;

    @Override
    public List<Bean> getData() {
        return data;
    }

    @Override
    public void setData(List<Bean> data) {
        this.data = data;
    }

    public static class Bean {
        private String name;
        private String image;
        /**
         * lat and lng are doubles and stay 0 when never set.
         */
        private double lat;
        private double lng;
        /** The loaded marker image; client-side only. */
        private transient Drawable drawable;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        /**
         * The only way drawable gets a value here; being transient, it is skipped by Java
         * serialization.
         */
        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
