/*
 * Envelope whose data is a list of regions, each an id and a name.
 */
package com.branezo.net;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RegionBean extends BaseBean<List<RegionBean.Region>> {
    /**
     * Hides BaseBean's private data field, and the overridden accessors below read and write this
     * typed list instead.
     */
    protected List<Region> data;

    @Override
    public List<Region> getData() {
        return data;
    }

    @Override
    public void setData(List<Region> data) {
        this.data = data;
    }

    public static class Region {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
