package tools;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.heartcrownphotoeditor.main.FrameEditorActivity;
import com.makeup3d.camera.photo.editor.R;

import java.io.IOException;
import java.io.InputStream;

import sticker.OverlayPattern;
import sticker.PatternPickerListener;

/**
 * The sticker shop (tag "ShopFragmentTab"): a gallery entry, then a grid of the images in assets
 * stickers/. Picking one hands it to the activity, a PatternPickerListener, as an asset sticker; the
 * gallery entry lets the user pick a picture, which the editor takes in as a sticker (request 9).
 */
public class ShopFragment extends Fragment {
    private static final String DIR = "stickers";
    /** The request whose picture FrameEditorActivity turns into a sticker. */
    private static final int GALLERY_REQUEST = 9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.fragment_shop, container, false);
        String[] files;
        try {
            files = requireContext().getAssets().list(DIR);
        } catch (IOException e) {
            files = new String[0];
        }
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        grid.setAdapter(new StickerAdapter(files));
        return grid;
    }

    /** The gallery entry, then one asset image per cell; a click adds that sticker. */
    private class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] files;

        StickerAdapter(String[] files) {
            this.files = files;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_shop_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView image = holder.itemView.findViewById(R.id.shop_item_image);
            // Only the gallery entry has a word under its placeholder.
            holder.itemView.findViewById(R.id.shop_item_word).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            if (position == 0) {
                image.setImageResource(R.drawable.ic_add_frame);
                holder.itemView.setOnClickListener(v -> ((FrameEditorActivity) requireActivity()).pickImage(GALLERY_REQUEST));
                return;
            }
            String path = DIR + "/" + files[position - 1];
            try (InputStream in = image.getContext().getAssets().open(path)) {
                image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                image.setImageDrawable(null);
            }
            holder.itemView.setOnClickListener(v -> ((PatternPickerListener) getActivity())
                    .addSticker(new OverlayPattern(-1, path), holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return files.length + 1;
        }
    }
}
