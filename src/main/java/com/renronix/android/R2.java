/*
 * Gives the resources a second set of names that only forward to R. Nested id, string, drawable,
 * layout and styleable classes mirror R's own grouping, so R2.x.name and R.x.name hold the same
 * value.
 */
package com.renronix.android;

/**
 * The library's resources as its code names them (R2, as for a library module): each field is the
 * R value of the same name and type.
 */
public final class R2 {
    /**
     * View ids; each holds the R.id value of the same name, so findViewById with either finds the
     * same view.
     */
    public static final class id {
        /**
         * Copied from R when R2.id is first loaded; later code reads R2 instead of reaching into
         * R.
         */
        public static final int down_pb = R.id.down_pb;
        public static final int fragment_container = R.id.fragment_container;
        public static final int txt = R.id.txt;
        public static final int event_item_name = R.id.event_item_name;
        public static final int event_item_time = R.id.event_item_time;
        public static final int event_item_title = R.id.event_item_title;
        public static final int event_item_type = R.id.event_item_type;
        public static final int event_item_collect = R.id.event_item_collect;
        /**
         * The four numbered icon ids are separate resources, not an array, so code has to pick
         * them one by one.
         */
        public static final int event_item_icon_1 = R.id.event_item_icon_1;
        public static final int event_item_icon_2 = R.id.event_item_icon_2;
        public static final int event_item_icon_3 = R.id.event_item_icon_3;
        public static final int event_item_icon_4 = R.id.event_item_icon_4;
        public static final int pager = R.id.pager;
        public static final int indicator = R.id.indicator;
        public static final int gridView = R.id.gridView;
        public static final int btn_capture_audio = R.id.btn_capture_audio;
        public static final int btn_capture_picture = R.id.btn_capture_picture;
        public static final int btn_capture_video = R.id.btn_capture_video;
        public static final int btn_pick_picture = R.id.btn_pick_picture;
        public static final int gridView1 = R.id.gridView1;
        public static final int listView1 = R.id.listView1;
        public static final int filephoto_imgview = R.id.filephoto_imgview;
        public static final int filecount_textview = R.id.filecount_textview;
        public static final int filename_textview = R.id.filename_textview;
    }

    public static final class string {
        /**
         * A string resource id, resolved to text with getString.
         */
        public static final int viewpager_indicator = R.string.viewpager_indicator;
    }

    public static final class drawable {
        /**
         * Drawable ids, loaded with getResources or getDrawable like any R.drawable value.
         */
        public static final int phone = R.drawable.phone;
        public static final int computer = R.drawable.computer;
        public static final int ic_launcher = R.drawable.ic_launcher;
    }

    public static final class layout {
        /**
         * Layout ids, passed to setContentView or LayoutInflater.inflate exactly as R.layout
         * values would be.
         */
        public static final int activity_document = R.layout.activity_document;
        public static final int activity_txt_detail = R.layout.activity_txt_detail;
        public static final int jpsy_common_local_image_detail_pager = R.layout.jpsy_common_local_image_detail_pager;
        public static final int activity_attachment = R.layout.activity_attachment;
        public static final int photogrally = R.layout.photogrally;
        public static final int imgfilelist = R.layout.imgfilelist;
        public static final int imgfileadapter = R.layout.imgfileadapter;
        public static final int list_item_event = R.layout.list_item_event;
        public static final int flow_btn = R.layout.flow_btn;
        public static final int flow_btn_2 = R.layout.flow_btn_2;
        public static final int flows_text = R.layout.flows_text;
    }

    public static final class styleable {
        /**
         * The int[] fields copy the reference, not the array, so R2 and R share one attribute
         * array object.
         */
        public static final int[] MyRadioButton = R.styleable.MyRadioButton;
        /**
         * An index into the MyRadioButton array, valid only for a TypedArray obtained with that
         * array.
         */
        public static final int MyRadioButton_value = R.styleable.MyRadioButton_value;
        public static final int[] DepartCheckBox = R.styleable.DepartCheckBox;
        /**
         * The four DepartCheckBox indexes are read from a TypedArray obtained with DepartCheckBox,
         * one per attribute.
         */
        public static final int DepartCheckBox_departId = R.styleable.DepartCheckBox_departId;
        public static final int DepartCheckBox_departName = R.styleable.DepartCheckBox_departName;
        public static final int DepartCheckBox_departState = R.styleable.DepartCheckBox_departState;
        public static final int DepartCheckBox_departLen = R.styleable.DepartCheckBox_departLen;
        /**
         * AutoScaleTextView carries a single attribute, read through the index below.
         */
        public static final int[] AutoScaleTextView = R.styleable.AutoScaleTextView;
        public static final int AutoScaleTextView_minTextSize = R.styleable.AutoScaleTextView_minTextSize;
        /**
         * FlowLayout's own attribute set; the indexes below it apply to a TypedArray obtained with
         * this array.
         */
        public static final int[] FlowLayout = R.styleable.FlowLayout;
        public static final int FlowLayout_horizontalSpacing = R.styleable.FlowLayout_horizontalSpacing;
        public static final int FlowLayout_verticalSpacing = R.styleable.FlowLayout_verticalSpacing;
        public static final int FlowLayout_orientation = R.styleable.FlowLayout_orientation;
        public static final int FlowLayout_debugDraw = R.styleable.FlowLayout_debugDraw;
        /**
         * A separate attribute set whose entries carry the layout_ prefix; its indexes are valid
         * only for a TypedArray obtained with this array, not with FlowLayout.
         */
        public static final int[] FlowLayout_LayoutParams = R.styleable.FlowLayout_LayoutParams;
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing;
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing;
        public static final int FlowLayout_LayoutParams_layout_newLine = R.styleable.FlowLayout_LayoutParams_layout_newLine;
    }
}
