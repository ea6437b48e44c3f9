/*
 * Asks the user to confirm deleting one attachment. newInstance puts the FileInfo into the
 * fragment arguments and the callback into a static field, and the delete button hands that file
 * back to the callback.
 */
package com.renronix.android.d;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.renronix.android.R2;
import com.renronix.android.attachment.FileInfo;

public class DeleteAttachmentDialog extends DialogFragment {
    /**
     * The field is static, so every instance shares it and each newInstance call replaces it; the
     * last dialog created decides who is notified.
     */
    public static DeleteListener listener;

    public static DeleteAttachmentDialog newInstance(FileInfo file, DeleteListener l) {
        listener = l;
        DeleteAttachmentDialog fragment = new DeleteAttachmentDialog();
        Bundle args = new Bundle();
        args.putParcelable("file", file);
        fragment.setArguments(args);
        return fragment;
    }

    // 创建删除确认对话框
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The file is read from the arguments rather than from a field, so it survives the
        // framework rebuilding the fragment.
        final FileInfo file = getArguments().getParcelable("file");
        return new AlertDialog.Builder(getActivity())
                .setTitle("删除附件")
                .setIcon(R2.drawable.ic_launcher)
                .setMessage("确定要删除吗？")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 关闭对话框
                        DeleteAttachmentDialog.this.dismiss();
                    }
                })
                .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is called when no listener is set; the dialog still closes,
                        // because AlertDialog buttons dismiss it on click.
                        if (listener != null)
                            listener.onDelete(file);
                    }
                })
                .create();
    }

    public interface DeleteListener {
        void onDelete(FileInfo fileInfo);
    }
}
