/*
 * Binds a list of actor entries to reusable grid cells, each showing a circular avatar, a name and
 * an optional role line. setActors replaces the list and refreshes the grid. onCreateViewHolder
 * inflates a cell and keeps the parent's context, which bindRoleText and the click handler later
 * use. onBindViewHolder fills a cell and marks whether it is the last or second-to-last item. It
 * also wires a click that opens the star page and then tells the optional OnActorClickListener the
 * position.
 */
package com.norlelor.video.app.albumdetail.halfwindow.description;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.share.pingback.PingbackRouterBase;
import com.norlelor.video.lib.share.utils.ActionUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class ActorAdapter extends BlocksView.Adapter<ActorAdapter.ActorViewHolder> {

    private Context context;
    private OnActorClickListener clickListener;

    /**
     * Starts as an empty list, so getCount returns 0 before setActors is called. setActors stores
     * the caller's list reference itself, so passing a null list would make getCount throw.
     */
    private List<ActorResult.ActorInfo> actors = new ArrayList<>();

    /**
     * Builds the role line from a role label and the characters played. Role must be non-null
     * because equals is called on it, and a role other than the four keys adds no label. For
     * example, role "director" with characters set gives the director label, a comma, then the
     * prefixed characters. An unmatched role with empty characters hides the view.
     */
    private void bindRoleText(TextView textView, ActorResult.ActorInfo i) {
        StringBuilder builder = new StringBuilder();
        if (i.role.equals("director")) {
            builder.append(ResourceUtil.getStr(R.string.detail_album_info_charactor_director));
        } else if (i.role.equals("host")) {
            builder.append(ResourceUtil.getStr(R.string.detail_album_info_charactor_host));
        } else if (i.role.equals("guest")) {
            builder.append(ResourceUtil.getStr(R.string.detail_album_info_charactor_guest));
        } else if (i.role.equals("speaker")) {
            builder.append(ResourceUtil.getStr(R.string.detail_album_info_charactor_speaker));
        }
        if (!TextUtils.isEmpty(i.characters)) {
            if (builder.length() != 0) {
                builder.append(",");
            }
            builder.append(
                    context.getResources().getString(R.string.detail_album_info_charactor_prefix, i.characters));
        }
        // The view is set to GONE rather than left alone, because a recycled cell may still show
        // the role text of another actor.
        String rst = builder.toString();
        if (!TextUtils.isEmpty(rst)) {
            textView.setText(rst);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public class ActorViewHolder extends BlocksView.ViewHolder {
        public View root;
        public GalaImageView avatarView;
        public TextView nameView;
        public TextView roleView;
        /**
         * Both flags are rewritten on every bind, since a recycled holder may still carry the
         * values of an earlier position.
         */
        public boolean isLast = false;
        public boolean isSecondLast = false;

        public ActorViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            roleView = itemView.findViewById(R.id.role);
        }
    }

    @Override
    public void onBindViewHolder(ActorViewHolder holder, int position) {
        final ActorResult.ActorInfo actor = actors.get(position);
        // With three actors, position 2 is last, position 1 is second-to-last and position 0 is
        // neither. With one actor, position 0 is last and no cell is second-to-last.
        if (position == actors.size() - 1) {
            holder.isSecondLast = false;
            holder.isLast = true;
        } else if (position == actors.size() - 2) {
            holder.isSecondLast = true;
            holder.isLast = false;
        } else {
            holder.isLast = false;
            holder.isSecondLast = false;
        }


        holder.nameView.setText(actor.name);
        bindRoleText(holder.roleView, actor);

        String avatarUrl = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._300_300, actor.pic);

        ImageRequest request = new ImageRequest(avatarUrl);
        request.setImageType(ImageRequest.ImageType.ROUND);
        request.setImageType(ImageRequest.ImageType.CIRCLE);
        // The default circle image is set first, so a recycled cell does not show the previous
        // actor's avatar while the new request loads.
        holder.avatarView.setImageResource(R.drawable.share_default_circle_image);
        holder.avatarView.setImageRequest(request);

        // The listener captures the actor and position of this bind. A later bind of the same
        // holder replaces it on the same root view.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject starInfo = new JSONObject();

                PingbackRouterBase starPb = new PingbackRouterBase();
                starPb.setFrom("detail_introduction_star_star");

                starInfo.put("name", actor.name);
                starInfo.put("pic", actor.pic);
                starInfo.put("qipuId", actor.id);
                ActionUtils.toStarPage(context, starPb, starInfo);
                // The star page opens whether or not a listener is set. The listener only receives
                // the bound position afterwards.
                if(clickListener != null) {
                    clickListener.onActorClick(position);
                }
            }
        });
    }

    /**
     * Stores the parent's context, which bindRoleText needs for the formatted characters string,
     * so a cell must be created before it is bound.
     */
    @Override
    public ActorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View root = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.player_detail_grid_item_actor, parent, false);
        return new ActorViewHolder(root);
    }

    public void setActors(List<ActorResult.ActorInfo> actors) {
        this.actors = actors;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return actors.size();
    }

    public void setOnActorClickListener(OnActorClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnActorClickListener {
        void onActorClick(int actorPosition);
    }
}
