package com.norlelor.video.lib.share.data.star;

import java.util.List;

/**
 * The followed stars of the signed-in user as the follow server answers them (FollowStarHttpUtils):
 * {"data": {"list": [{"qipuId", "name", "imageUrl"}, ...], "total"}}.
 */
public class FollowStarInfoModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<SingleFollowStarInfo> list;
        private int total;

        public List<SingleFollowStarInfo> getList() {
            return list;
        }

        public void setList(List<SingleFollowStarInfo> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class SingleFollowStarInfo {
            private long qipuId;
            private String name;
            private String imageUrl;

            public long getQipuId() {
                return qipuId;
            }

            public void setQipuId(long qipuId) {
                this.qipuId = qipuId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }
        }
    }
}
