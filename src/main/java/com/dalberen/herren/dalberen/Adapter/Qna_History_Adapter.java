/*
 * Backs an ExpandableListView of question records. Each QnA_Model is a group row with title,
 * content, date, an answered icon and an edit button, and its children come from the parallel
 * answer and answer_date lists. The is_open string sets how many content lines a group shows. An
 * empty answer_user keeps the edit button visible, and it opens Qna_Write_Activity in modify mode.
 * Answers render as HTML; each img is fetched by a background AsyncTask from URLImageParser, and
 * the text is set again once the bitmap arrives.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Activity.Qna_Write_Activity;
import com.dalberen.herren.dalberen.Model.QnA_Model;
import com.dalberen.herren.dalberen.R;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Qna_History_Adapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<QnA_Model> itemList = new ArrayList<>();
    private int group_count;
    private LayoutInflater inflater;
    private ViewHolder viewHolder;
    /**
     * Reassigned on every getChildView call; it only ever holds the child row being bound.
     */
    private View childView;
    /**
     * Time of the last accepted edit click, shared by every row, so a press on any row within one
     * second of it is ignored.
     */
    private long lastClickTime = 0;

    public Qna_History_Adapter(Context context, ArrayList<QnA_Model> itemList, int group_count) {

        this.context = context;
        this.itemList = itemList;
        this.group_count = group_count;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public class ViewHolder {
        TextView tv_title, tv_date, tv_content;
        ImageView iv_arrow, iv_is_comment;
        LinearLayout ll_modify;
    }

    @Override
    public int getGroupCount() {
        return itemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count is the answer list size; getChildView also indexes answer_date with the same
        // child position, so that list needs at least as many entries.
        return itemList.get(groupPosition).answer.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return itemList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemList.get(groupPosition).answer.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0 and hasStableIds is false, so the list cannot match rows
        // by id across data changes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_qna_group, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.iv_is_comment = (ImageView) convertView.findViewById(R.id.iv_is_comment);
            viewHolder.ll_modify = (LinearLayout) convertView.findViewById(R.id.ll_modify);

            // The holder goes on the row itself, while the edit button and arrow get the group
            // position as their own tags.
            convertView.setTag(viewHolder);

            viewHolder.ll_modify.setTag(groupPosition);
            viewHolder.iv_arrow.setTag(groupPosition);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row still carries the position of the group it last showed, so the tags
            // are rewritten on every bind for the click listener to read the right item.
            viewHolder.ll_modify.setTag(groupPosition);
            viewHolder.iv_arrow.setTag(groupPosition);
        }

        QnA_Model qnaItem = itemList.get(groupPosition);
        viewHolder.tv_title.setText(qnaItem.getTitle());
        viewHolder.tv_content.setText(qnaItem.getContent());
        viewHolder.tv_date.setText(qnaItem.getCreate_date());

        // An empty answer_user marks an unanswered question: inactive reply icon and edit button
        // shown; once answered the edit button is hidden.
        if (qnaItem.getAnswer_user().equals("")) {
            viewHolder.iv_is_comment.setBackgroundResource(R.drawable.ic_reply_top);
            viewHolder.ll_modify.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_is_comment.setBackgroundResource(R.drawable.ic_reply_top_active);
            viewHolder.ll_modify.setVisibility(View.GONE);
        }

        if (qnaItem.getIs_open().equals("true")) {
            // An open item may show up to 300 lines of content with an up arrow; a closed one is
            // cut to one line with a down arrow.
            viewHolder.tv_content.setMaxLines(300);
            viewHolder.iv_arrow.setBackgroundResource(R.drawable.chevron_up_gray);
        } else {
            viewHolder.tv_content.setMaxLines(1);
            viewHolder.iv_arrow.setBackgroundResource(R.drawable.chevron_down_gray);

        }

        // A new listener replaces the one from the row's earlier use; it reads the position from
        // the button's tag at click time rather than capturing groupPosition.
        viewHolder.ll_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: a click at 5400 ms after an accepted one at 5000 ms gives 400, below
                // 1000, and is dropped. elapsedRealtime does not follow wall-clock changes, and
                // starting lastClickTime at 0 lets the first click through.
                if ((SystemClock.elapsedRealtime() - lastClickTime) >= 1000) {
                    lastClickTime = SystemClock.elapsedRealtime();

                    int position = (int) v.getTag();
                    Intent i = new Intent(context, Qna_Write_Activity.class);
                    // The activity receives type "modify" plus the item's kind, title, content and
                    // id under "qna_id2".
                    i.putExtra("type", "modify");
                    i.putExtra("qna_type", itemList.get(position).getQna_type());
                    i.putExtra("title", itemList.get(position).getTitle());
                    i.putExtra("content", itemList.get(position).getContent());
                    i.putExtra("qna_id2", itemList.get(position).getId());

                    context.startActivity(i);
                }
            }
        });

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // Child rows are recycled through convertView without a holder, so their views are looked
        // up on every call.
        childView = convertView;
        if (childView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the row; the list attaches it itself.
            childView = vi.inflate(R.layout.item_qna_child, parent, false);
        }

        TextView tv_content = (TextView) childView.findViewById(R.id.tv_content_re);
        TextView tv_date = (TextView) childView.findViewById(R.id.tv_date_re);
        LinearLayout ll_comment = (LinearLayout) childView.findViewById(R.id.ll_comment);


        // answer_date and answer are parallel lists read at the same child position.
        String date = itemList.get(groupPosition).answer_date.get(childPosition);
        String answer = itemList.get(groupPosition).answer.get(childPosition);
        tv_date.setText(date);
        // Html.fromHtml calls the image getter for each img tag while parsing; the getter returns
        // a drawable at once and fills it after the download, so the text is shown before images
        // load.
        tv_content.setText(Html.fromHtml(answer, new Qna_History_Adapter.URLImageParser(tv_content, context, tv_content), null));

        // An empty answer hides the comment block; VISIBLE is reset because the row may be a
        // recycled hidden one.
        if (answer.equals("")) {
            ll_comment.setVisibility(View.GONE);
        } else {
            ll_comment.setVisibility(View.VISIBLE);
        }

        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * In getChildView both container and tv_content are the same TextView, which is invalidated
     * and given its text again once an image arrives.
     */
    public class URLImageParser implements Html.ImageGetter {
        Context context;
        View container;
        TextView tv_content;

        public URLImageParser(View t, Context c, TextView tv) {
            this.context = c;
            this.container = t;
            this.tv_content = tv;
        }

        public Drawable getDrawable(String source) {
            // Returned to Html right away with nothing to draw; the task below later sets its
            // bounds and inner drawable.
            com.dalberen.herren.dalberen.Util.URLDrawable urlDrawable = new com.dalberen.herren.dalberen.Util.URLDrawable();

            ImageGetterAsyncTask getterTask = new ImageGetterAsyncTask(urlDrawable);
            // Each call starts its own download task, so every bind of an answer with images
            // fetches them again.
            getterTask.execute(source);
            return urlDrawable;
        }

        public class ImageGetterAsyncTask extends AsyncTask<String, Void, Bitmap> {
            com.dalberen.herren.dalberen.Util.URLDrawable urlDrawable;

            public ImageGetterAsyncTask(com.dalberen.herren.dalberen.Util.URLDrawable urlDrawable) {
                this.urlDrawable = urlDrawable;
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                String source = params[0];
                // Only the first parameter is used, since execute is called with one source.
                return fetchDrawable(source);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // the image could not be loaded
                if (result == null) {
                    // A null result means the fetch or decode failed; the drawable then stays
                    // empty and zero-sized.
                    return;
                }

                // Bounds match the bitmap's pixel size so the text layout reserves that space; a
                // 200 by 100 bitmap gives 0, 0, 200, 100.
                urlDrawable.setBounds(0, 0, 0 + result.getWidth(),
                        0 + result.getHeight());

                // change the reference of the current drawable to the result
                // from the HTTP call

                urlDrawable.setLevel(1);
                Drawable on = new BitmapDrawable(result);
                on.setBounds(0, 0, result.getWidth(), result.getHeight());
                on.setLevel(1);
                // The placeholder now draws this wrapped bitmap in place of nothing.
                urlDrawable.drawable = on;


                // Invalidating only redraws; setting the same text again makes the TextView lay
                // out its spans again with the new drawable size.
                container.invalidate();
                CharSequence t = tv_content.getText();
                tv_content.setText(t);
            }

            public Bitmap fetchDrawable(String urlString) {
                try {
                    // Any failure is caught, including a malformed URL, a network error, or
                    // decodeStream returning null, which makes the getWidth call below throw, and
                    // ends in a null return.
                    URL url = new URL(urlString);
                    URLConnection conn = url.openConnection();

                    conn.connect();
                    BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());

                    Bitmap bitmap = BitmapFactory.decodeStream(bis);

                    Drawable drawable = new BitmapDrawable(bitmap);
                    drawable.setBounds(0, 0, 2 * bitmap.getWidth(),
                            2 * bitmap.getHeight());
                    drawable.setLevel(1);

                    return bitmap;
                } catch (Exception e) {
                    return null;
                }
            }
        }

    }

    /**
     * Draws only its wrapped drawable, and nothing while that is null.
     */
    public class URLDrawable extends BitmapDrawable {
        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
