/*
 * Loads images with Glide into ImageViews, size-only targets or bitmap callbacks, and rewrites
 * image URLs by appending resize segments derived from the view size, the screen width or a column
 * count. The constructor picks a lifecycle scope, and getRequestManager lazily turns that scope
 * into one cached RequestManager that every Glide request here goes through. Public methods differ
 * mainly in placeholder and error drawables, decode format, crop and how the result is reported:
 * straight into the view, through ImageLoaderListener or ImageLoaderBitmapListener, or both. The
 * static width and height are shared by all instances and act as fallback target sizes.
 */
package com.torveria.plugin.du_media.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.torveria.plugin.du_media.R;
import com.torveria.plugin.du_media.util.HPDisplayUtil;

import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideImageLoader implements IImageLoader {

    /**
     * Divisor applied to the requested size in the blocking loadImageBitmap; with 1, a request for
     * 300x200 decodes at 300x200.
     */
    final private static int FITTER_SCACLE = 1;
    final private static int THUMB_FITTER_SCACLE = 3;

    /**
     * Values for mRequestMode, read only by getRequestManager to pick the Glide.with overload and
     * so the lifecycle that pauses and clears requests.
     */
    private final static int REQUSTMODE_CONTEXT = 0;
    private final static int REQUSTMODE_ACTIVITY = 1;
    private final static int REQUSTMODE_FRAGMENT = 2;

    private int mRequestMode = REQUSTMODE_CONTEXT;

    /**
     * Always set by each constructor, and used as the application-context fallback when resolving
     * the manager and as the context for the blur transformation.
     */
    Context mContext;
    private Fragment mFragment;
    private Activity mActivity;
    /**
     * Null until the first getRequestManager call, then reused for the life of this loader.
     */
    RequestManager mManager;
    /**
     * Built by each constructor with a radius of 2dp converted to pixels and a margin of 0.
     */
    public RoundedCornersTransformation roundCornertransformation;

    /**
     * Public and static, so every loader instance shares them; they start at 0 and are the
     * fallback size for loadFilterImage and the target size for loadBlurImage.
     */
    public static int width = 0;
    public static int height = 0;


    /**
     * Context scope: requests follow the context passed in rather than a fragment or activity
     * lifecycle.
     */
    public GlideImageLoader(Context context) {
        mContext = context;
        roundCornertransformation = new RoundedCornersTransformation(HPDisplayUtil.convertDIP2PX(context, 2.0F), 0);
        mRequestMode = REQUSTMODE_CONTEXT;
    }

    /**
     * Fragment scope: the context is read from the fragment at construction time, so the fragment
     * should already be attached.
     */
    public GlideImageLoader(Fragment fragment) {
        mFragment = fragment;
        mContext = fragment.getContext();
        roundCornertransformation = new RoundedCornersTransformation(HPDisplayUtil.convertDIP2PX(fragment.getContext(), 2.0F), 0);
        mRequestMode = REQUSTMODE_FRAGMENT;

    }


    /**
     * Activity scope: the activity doubles as the context for the corner radius and the fallback
     * manager.
     */
    public GlideImageLoader(Activity activity) {
        mActivity = activity;
        mContext = activity;
        roundCornertransformation = new RoundedCornersTransformation(HPDisplayUtil.convertDIP2PX(activity, 2.0F), 0);
        mRequestMode = REQUSTMODE_ACTIVITY;
    }

    /**
     * Loads as a Drawable, so animated resources keep their type; failures show the default shape
     * and are not passed to the listener.
     */
    @Override
    public void loadImage(String url, final ImageView imageView, final ImageLoaderListener listener) {
        // Only this overload returns early on null, leaving whatever the view already shows.
        if (url == null) return;
        getRequestManager().load(url).placeholder(R.drawable.bg_def_color_shape)
                .error(R.drawable.bg_def_color_shape)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error drawable in the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            // getCurrent() hands over the frame actually shown, and model + ""
                            // turns the requested URL back into a string.
                            listener.onSuccess(imageView, resource.getCurrent(), model + "");
                        }
                        // False lets Glide still set the drawable on the view after the listener
                        // has run.
                        return false;
                    }
                }).into(imageView);
    }


    @Override
    public void loadImageToBitmap(String url, ImageView imageView) {
        // Forces bitmap decoding, so GIFs show as a still first frame.
        getRequestManager().asBitmap().load(url).placeholder(R.drawable.bg_def_color_shape).error(R.drawable.bg_def_color_shape).into(imageView);
    }


    @Override
    public void loadImageHD(String imageUrl, ImageView imageView) {
        // Asks the server for a square as wide as the screen, then fitCenter scales it into the
        // view without cropping.
        String url = geneteImageHDUrl(imageUrl);
        getRequestManager()
                .asBitmap()
                .load(url)
                .fitCenter()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .placeholder(R.drawable.bg_def_color_shape)
                .error(R.drawable.bg_def_color_shape)
                .into(imageView);
    }

    /**
     * Loads into a size-only target of the screen dimensions rather than into the view, so the
     * listener is the only way the bitmap reaches anyone.
     */
    @Override
    public void loadImageFull(String url, final ImageView imageView, final ImageLoaderListener listener) {
        getRequestManager().
                asBitmap().
                load(url)
                .fitCenter()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onError(e, model + "");
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            // The bitmap is wrapped with the view's resources so density scaling
                            // matches the view; the model string is passed as empty here.
                            listener.onSuccess(imageView, new BitmapDrawable(imageView.getResources(), resource), "");
                        }
                        // True marks the resource as handled, so Glide does not deliver it to the
                        // screen-sized target.
                        return true;
                    }
                })
                .into(HPDisplayUtil.screenW, HPDisplayUtil.screenH);
    }

    /**
     * 加载图片
     *
     * @param imageUrl
     * @param imageView
     */
    @Override
    public void loadImageCorpUrl(String imageUrl, ImageView imageView) {
        // Sizing uses the view's measured size, so before layout (0x0) the URL passes through
        // unchanged.
        String url = generateImageThumail(imageUrl, imageView);
        loadImage(url, imageView);
    }

    @Override
    public void loadImageCorpUrlARGB888(String imageUrl, ImageView imageView) {
        String url = generateImageThumail(imageUrl, imageView);
        // Same sized URL as loadImageCorpUrl, but forced to a bitmap with ARGB_8888 for full
        // colour depth instead of a Drawable load.
        getRequestManager().asBitmap().load(url)
                .placeholder(R.drawable.bg_def_color_shape)
                .error(R.drawable.bg_def_color_shape)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(imageView);
    }

    /**
     * 加载无占位符图片
     *
     * @param url
     * @param imageView
     */
    @Override
    public void loadImageNoPlaceholder(String url, ImageView imageView) {
        // No placeholder, so the view keeps its previous image until the new bitmap or the error
        // shape replaces it.
        getRequestManager().asBitmap().load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .error(R.drawable.bg_def_color_shape)
                .into(imageView);
    }

    /**
     * 加载缩略图片无占位符
     *
     * @param imageUrl
     * @param imageView
     */
    @Override
    public void loadImageThumailNoPlaceholder(String imageUrl, ImageView imageView) {
        // Sized by the view's measured dimensions like loadImageCorpUrl; the view keeps its old
        // content while loading.
        String url = generateImageThumail(imageUrl, imageView);
        getRequestManager().asBitmap().load(url)
                .error(R.drawable.bg_def_color_shape)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(imageView);
    }

    /**
     * 加载图片，失败时显示透明色
     *
     * @param url
     * @param imageView
     * @param listener
     */
    @Override
    public void loadImageNoPlaceholder(String url, final ImageView imageView, final ImageLoaderListener listener) {
        // Shows the default shape while loading and a transparent colour on failure; the listener
        // hears only about success.
        getRequestManager().asBitmap().load(url)
                .placeholder(R.drawable.bg_def_color_shape)
                .error(R.color.picture_color_transparent)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onSuccess(imageView, new BitmapDrawable(imageView.getResources(), resource), "");
                        }
                        return false;
                    }
                })
                .into(imageView);
    }


    /**
     * 加载图片，可设置个性化默认图片
     *
     * @param imageUrl
     * @param defDrawable
     * @param imageView
     * @param listener
     */
    @Override
    public void loadImage(String imageUrl, Drawable defDrawable, final ImageView imageView, final ImageLoaderListener listener) {
        // The caller's drawable is the placeholder; on failure the view turns transparent and the
        // listener is not called.
        getRequestManager().asBitmap().load(imageUrl)
                .placeholder(defDrawable)
                .error(R.color.picture_color_transparent)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onSuccess(imageView, new BitmapDrawable(imageView.getResources(), resource), "");
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void loadImage(String imageUrl, int defaultImageResId, final ImageView imageView, final ImageLoaderListener listener) {
        // Drawable load with a placeholder given as a resource id; success passes the shown frame
        // and the URL string on.
        getRequestManager().load(imageUrl)
                .placeholder(defaultImageResId)
                .error(R.color.picture_color_transparent)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onSuccess(imageView, resource.getCurrent(), model + "");
                        }
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public void loadCircleAvatar(String imageUrl, ImageView imageView) {
        // An empty source URL gives an empty thumbnail URL, which takes the else branch; no crop
        // is applied to the image.
        String url = generateImageThumail(imageUrl, imageView);
        if (!TextUtils.isEmpty(url)) {
            getRequestManager().asBitmap()
                    .load(url)
                    .error(R.color.picture_color_transparent)
                    .placeholder(R.color.picture_color_transparent)
                    .into(imageView);
        } else {
            // Sets the transparent colour directly so the view is cleared without starting a
            // request.
            imageView.setImageResource(R.color.picture_color_transparent);
        }
    }

    /**
     * 加载本地资源图片
     *
     * @param resId
     * @param imageView
     * @param listener
     */
    @Override
    public void loadImageResId(int resId, ImageView imageView, final ImageLoaderListener listener) {

        // Integer.valueOf makes Glide treat the int as a resource id model; both callbacks return
        // false, so the error shape and the view target work as usual.
        getRequestManager().load(Integer.valueOf(resId)).error(R.drawable.bg_def_color_shape).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void loadImageResId(int resId, ImageView imageView) {
        // Passes a null listener.
        loadImageResId(resId, imageView, null);
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        // Passes a null listener, so only placeholder, error and the view are involved.
        loadImage(url, imageView, null);
    }

    @Override
    public void loadImageArgb8888(String url, ImageView imageView) {
        // Bitmap load with default placeholder and error shapes, decoded as ARGB_8888.
        getRequestManager().asBitmap().load(url)
                .placeholder(R.drawable.bg_def_color_shape)
                .error(R.drawable.bg_def_color_shape)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(imageView);

    }

    @Override
    public void loadImage(String url, ImageView mImageView, int width, int height) {
        // %1d and %2d are minimum field widths, not argument indexes, so width and height print in
        // order: "a.jpg", 100, 80 gives "a.jpg/thumbnail/100x80!".
        loadImage(String.format("%s/thumbnail/%1dx%2d!", url, width, height), mImageView);

    }

    @Override
    public void loadImageBig(String url, final ImageView imageView, final ImageLoaderBitmapListener listener) {
        // Cross-fades in, scales with fitCenter and decodes ARGB_8888; the custom target below
        // puts the bitmap into the view itself.
        getRequestManager().asBitmap().load(url)
                .transition(BitmapTransitionOptions.withCrossFade())
                .fitCenter()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            // The raw Bitmap goes to the listener before Glide calls setResource,
                            // since the listener returns false.
                            listener.onSuccess(imageView, resource, model + "");
                        }
                        return false;
                    }
                }).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // setImageBitmap on the captured view; the target's own view reference points to
                // the same view.
                imageView.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void loadUserHead(String url, ImageView imageView) {
        // Resizes to the view's measured size first; an empty result skips the request and clears
        // the view to transparent.
        String thumbnailUrl = generateImageThumail(url, imageView);
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            getRequestManager().asBitmap().load(thumbnailUrl)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .error(R.color.picture_color_transparent)
                    .placeholder(R.color.picture_color_transparent)
                    .apply(new RequestOptions().circleCrop())
                    .into(imageView);
        } else {
            imageView.setImageResource(R.color.picture_color_transparent);
        }
    }

    @Override
    public void loadImageRoundConner(String url, ImageView imageView) {
        // Crops the bitmap to a circle rather than rounding its corners, using the default shape
        // as placeholder and error.
        getRequestManager().asBitmap().load(url)
                .circleCrop()
                .transition(BitmapTransitionOptions.withCrossFade())
                .error(R.drawable.bg_def_color_shape)
                .placeholder(R.drawable.bg_def_color_shape)
                .into(imageView);
    }

    @Override
    public void loadFilterImage(String url, String filter, final ImageView imageView, final ImageLoaderBitmapListener listener) {

        // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit pixel sizes are kept; any
        // other value falls back to the shared static width and height.
        int imageViewWidth = imageView.getLayoutParams().width > 0 ? imageView.getLayoutParams().width : width;
        int imageViewHeight = imageView.getLayoutParams().height > 0 ? imageView.getLayoutParams().height : height;

        getRequestManager().asBitmap().load(url)
                .error(R.drawable.bg_def_color_shape)
                .placeholder(imageView.getDrawable())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onSuccess(imageView, resource, model + "");

                        }
                        return false;
                    }
                })
                .override(imageViewWidth, imageViewHeight)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    @Override
    public void loadBlurImage(String url, final ImageLoaderBitmapListener listener) {
        // Result goes only to the listener, with no view; the transformation gets mContext, the
        // URL and 25.
        getRequestManager().asBitmap()
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .transform(new BlurImageTransformation(mContext, url, 25))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onSuccess(null, resource, model + "");

                        }
                        return false;
                    }
                })
                .into(width, height);
    }

    @Override
    public void loadFilterImageThumb(String url, String filter, ImageView imageView, final ImageLoaderBitmapListener listener) {
        getRequestManager().asBitmap()
                .load(url)
                .error(R.drawable.bg_def_color_shape)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Failures reach the listener and print their stack trace; success passes
                        // a null view even though the bitmap also goes into imageView.
                        if (listener != null) {
                            listener.onError(e, model + "");
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onSuccess(null, resource, model + "");
                        }
                        return false;
                    }
                })
                .into(imageView);
    }


    @Override
    public Bitmap loadImageBitmap(String url, int w, int h) {
        Bitmap b = null;
        // With FITTER_SCACLE at 1 the size is unchanged: 300x200 requests 300x200.
        int imageViewWidth = w / FITTER_SCACLE;
        int imageViewHeight = h / FITTER_SCACLE;
        try {
            // get() blocks the calling thread until the load finishes or fails.
            b = getRequestManager()
                    .asBitmap()
                    .load(url)
                    .into(imageViewWidth, imageViewHeight)
                    .get();
        } catch (InterruptedException e) {
            // On interruption or a failed load the stack trace is printed and null is returned, so
            // callers must handle a null bitmap.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    public void loadImageBitmapOriginal(final String url, final ImageLoaderBitmapListener listener) {

        // SimpleTarget's no-argument constructor asks Glide for the original size; failures
        // produce no callback.
        getRequestManager().asBitmap()
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (listener != null) {
                            // The caller's url is passed as is rather than the model string.
                            listener.onSuccess(null, resource, url);
                        }
                    }
                });
    }

    @Override
    public void loadImageProductByColumnNum(String url, final ImageView imageView, int columnNum) {
        // Column count sets the requested width: 1080 px screen, 3 columns gives 360x360.
        String imageUrl = generateImagebyColumnNum(url, columnNum);
        getRequestManager().asBitmap()
                .transition(BitmapTransitionOptions.withCrossFade())
                .load(imageUrl)
                .error(R.drawable.bg_def_color_shape)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(imageView);
    }

    /**
     * 按指定尺寸获取图片。
     *
     * @param url
     * @param w
     * @param h
     */
    @Override
    public void loadImageBitmap(final String url, final int w, final int h, final ImageLoaderBitmapListener listener) {

        // The listener is called without a null check, so callers must pass one; the result goes
        // only to it, at w by h.
        getRequestManager().asBitmap()
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        listener.onError(e, model + "");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        listener.onSuccess(null, resource, model + "");
                        return false;
                    }
                })
                .into(w, h);
    }

    @Override
    public void loadImageByClumn(String imageUrl, ImageView imageView, int columnNum, ImageLoaderListener listener) {
        // Sizes the URL by column count, then uses the Drawable load with the listener.
        String url = generateImagebyColumnNum(imageUrl, columnNum);
        loadImage(url, imageView, listener);
    }

    @Override
    public void loadImageNoPlaceholderByClumn(String imageUrl, ImageView imageView, int columnNum, ImageLoaderListener listener) {
        // Sizes by column count, then loads with a transparent error image.
        String url = generateImagebyColumnNum(imageUrl, columnNum);
        loadImageNoPlaceholder(url, imageView, listener);
    }


    @Override
    public void loadVideoUrlClumn(String url, ImageView imageView, int columnNum) {
        // Builds a frame-grab URL sized by column count and loads it as an image.
        loadImage(generateVideoUrlColumnNum(url, columnNum), imageView);
    }

    /**
     * 加载视频地址
     *
     * @param url
     * @param imageView
     */
    @Override
    public void loadVideoUrl(String url, ImageView imageView) {
        // One column means the frame is requested at the full screen width.
        loadImage(generateVideoUrlColumnNum(url, 1), imageView);
    }

    @Override
    public void loadVideoCover(String url, ImageView imageView) {
        // Frame grab at full screen width without the watermark segment.
        loadImage(generateVideoUrlCover(url, 1), imageView);
    }

    @Override
    public void clearMemory() {
        // Forwards a low-memory signal to the cached manager, creating it first if needed.
        getRequestManager().onLowMemory();
    }

    /**
     * The manager is resolved once and then reused, so the lifecycle scope picked by the
     * constructor is fixed for this instance. If Glide.with throws, as for a destroyed activity or
     * a detached fragment, the exception is printed and the application's manager is used.
     */
    private RequestManager getRequestManager() {
        if (mManager != null) {
            return mManager;
        }
        try {
            switch (mRequestMode) {
                case REQUSTMODE_CONTEXT:
                    mManager = Glide.with(mContext);
                    break;
                case REQUSTMODE_ACTIVITY:
                    mManager = Glide.with(mActivity);
                    break;
                case REQUSTMODE_FRAGMENT:
                    mManager = Glide.with(mFragment);
                    break;
                // Each constructor sets one of the three named modes, so the default branch only
                // guards other values.
                default:
                    mManager = Glide.with(mContext);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mManager = Glide.with(mContext.getApplicationContext());
        }
        return mManager;
    }

    /**
     * View 200x150 and "a.jpg" give "a.jpg?imageView/1/w/200/h/150"; with an existing query "&" is
     * used instead of "?".
     */
    public String generateImageThumail(String imageUrl, ImageView imageView) {
        String url = imageUrl;

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // getWidth and getHeight are 0 before layout, and then the URL is returned unchanged.
        int imageViewWidth = imageView.getWidth();
        int imageViewHeight = imageView.getHeight();
        if (imageViewWidth != 0 && imageViewHeight != 0) {
            // The crop check comes first because a crop URL also contains "?" and would otherwise
            // take the query branch; crop URLs get a thumbnail suffix instead.
            if (url.contains("?imageMogr2/crop")) {
                url = String.format("%s/thumbnail/%1dx%2d!", url, imageViewWidth, imageViewHeight);
            } else if (url.contains("?")) {
                url = String.format("%s&imageView/1/w/%1d/h/%2d", url, imageViewWidth, imageViewHeight);
            } else {
                url = String.format("%s?imageView/1/w/%1d/h/%2d", url, imageViewWidth, imageViewHeight);
            }
        }
        return url;
    }

    public String geneteImageHDUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        // The square side is the screen width: 1080 gives w/1080/h/1080.
        int mobileWidth = HPDisplayUtil.screenW;
        String url = imageUrl;
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Same branch order as generateImageThumail, but with the imageView2/3 resize mode.
        if (url.contains("?imageMogr2/crop")) {
            url = String.format("%s/thumbnail/%1dx%2d!", url, mobileWidth, mobileWidth);
        } else if (url.contains("?")) {
            url = String.format("%s&imageView2/3/w/%1d/h/%2d", url, mobileWidth, mobileWidth);
        } else {
            url = String.format("%s?imageView2/3/w/%1d/h/%2d", url, mobileWidth, mobileWidth);
        }
        return url;
    }

    /**
     * columnNum must not be zero, or the division throws ArithmeticException. A screen width of
     * 1080 with 2 columns asks for 540x540.
     */
    public String generateImagebyColumnNum(String imageUrl, int columnNum) {
        String url = imageUrl;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int columnWidth = HPDisplayUtil.screenW / columnNum;
        // Width is 0 when screenW is still 0 or smaller than columnNum, and then the URL is used
        // without sizing.
        if (columnWidth == 0) {
            return url;
        }
        // The crop check must come before the plain "?" check, because every crop URL also
        // contains "?".
        if (url.contains("?imageMogr2/crop")) {
            url = String.format("%s/thumbnail/%1dx%2d!", url, columnWidth, columnWidth);
        } else if (url.contains("?")) {
            // This branch uses imageView2 mode 0, unlike the thumbnail and HD builders.
            url = String.format("%s&imageView2/0/w/%1d/h/%2d", url, columnWidth, columnWidth);
        } else {
            url = String.format("%s?imageView2/0/w/%1d/h/%2d", url, columnWidth, columnWidth);
        }
        return url;
    }

    /**
     * Always appends with "?", whatever the URL already holds; columnNum 0 throws
     * ArithmeticException, and 1080 with 2 columns requests a 540x540 frame.
     */
    public String generateVideoUrlColumnNum(String url, int columnNum) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int columnWidth = HPDisplayUtil.screenW / columnNum;
        String result = null;
        // Takes the frame at offset 0 as JPEG, resizes it, then appends a fixed watermark segment
        // copied verbatim.
        result = String.format("%s?vframe/jpg/offset/0|imageView/1/w/%1d/h/%2d|watermark/1/image/aHR0cDovL2R1Lmh1cHVjZG4uY29tLzE0NjQ2NjM0NzBfdmlkZW8zM3gucG5n/gravity/Center/dx/0/dy/0/ws/.343", url, columnWidth, columnWidth);
        return result;
    }

    public String generateVideoUrlCover(String url, int columnNum) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Same square sizing as the watermarked version; columnNum must not be 0.
        int columnWidth = HPDisplayUtil.screenW / columnNum;
        String result = null;
        result = String.format("%s?vframe/jpg/offset/0|imageView/1/w/%1d/h/%2d", url, columnWidth, columnWidth);
        return result;
    }

}
