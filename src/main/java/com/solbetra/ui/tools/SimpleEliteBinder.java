/*
 * Binds person data into a detail layout: a header image, which is either a hero image with
 * parallax scrolling or a smaller image, plus flags, name, a subheader of status and team/league
 * links, and fact rows for media links and family. It uses the view, text and image helpers
 * inherited from SimpleBinder and relies on the fragment for inflation, navigation and hiding the
 * progress indicator. Hero loading waits until the root has a width, and the height of the last
 * loaded hero is kept in a field so later loads start at that height.
 */
package com.solbetra.ui.tools;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solbetra.R;
import com.solbetra.model.FamilyRelation;
import com.solbetra.model.League;
import com.solbetra.model.MediaLink;
import com.solbetra.model.Team;
import com.solbetra.model.base.BaseStats;
import com.solbetra.model.base.Person;
import com.solbetra.ui.base.BaseProgressFragment;
import com.google.common.base.Joiner;
import com.ixraria.ui.binding.SimpleBinder;
import com.ixraria.uilib.HeroImageView;
import com.ixraria.uilib.ObservableScrollView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public abstract class SimpleEliteBinder<T> extends SimpleBinder<T> {
	private Joiner joiner = Joiner.on(" ").skipNulls();

	@SuppressWarnings("unused")
	private Context context;

	public SimpleEliteBinder(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void apply(T item, View root, int position) {
		super.apply(item, root, position);
	}

	/**
	 * On the hero path the progress indicator is hidden only when the hero image finishes or
	 * fails, or when there is no URL; without a hero view nothing else will hide it, so it is
	 * hidden right away.
	 */
	protected void loadPlayerHead(final Person player, final BaseProgressFragment fragment, int heroImageHeight) {
		if (hasHero()) {
			loadHero(player.fullImageUrl, player.imageByline, fragment, heroImageHeight);
			loadImageOrHide(R.id.smallerImage, null);
		} else {
			loadImageOrHide(R.id.smallerImage, player.fullImageUrl);
			fragment.hideProgress();
		}
		loadImageOrHide(R.id.flag, player.country().fullFlagUrl64);
		loadImageOrHide(R.id.secondaryFlag, player.secondaryCountry().fullFlagUrl64);
		setText(R.id.title, player.fullName);
	}

	/**
	 * Whether the hero path is used depends only on the inflated layout containing a heroImage
	 * view.
	 */
	protected boolean hasHero() {
		return view(R.id.heroImage) != null;
	}

	/**
	 * A deceased person gets a cross, and a retired one gets red "Retired" text plus "since" and
	 * the season when the season name is known. Links to the team, labelled with team name and
	 * season, and to the league are added only when the status is not RETIRED, so a deceased but
	 * not retired person gets both the cross and the links.
	 */
	protected void subHeader(final Person player, final BaseProgressFragment fragment) {
		SubHeader header = new SubHeader(group(R.id.subHeaderContainer), fragment.getInflater());
		String info = "";
		boolean retired = "RETIRED".equals(player.status());
		final BaseStats latestStats = player.latestStats();
		if (player.deceased) {
			header.html("✝");
		} else if (retired) {
			info += "<font color='#c62f2b'>Retired</font>";
			if (latestStats.season().shortSlashName != null) {
				info += " since " + latestStats.season().shortSlashName;
			}
			header.html(info);
		}
		final Team team = latestStats.team();
		if (!retired) {
			// The joiner skips nulls, so a null season name gives just the team name with no
			// trailing space.
			header.link(joiner.join(team.name, latestStats.season().shortSlashName), fragment.navigationClick("/team?id=" + team.id));
			final League league = latestStats.league();
			header.link(league.name, fragment.navigationClick("/league?id=" + league.id));
		}
	}

	protected void addMediaLinks(FactsTable facts, List<MediaLink> mediaLinks, final BaseProgressFragment fragment) {
		for (final MediaLink mediaLink : mediaLinks) {
			String label = mediaLink.fullHref.replace("http://", "").replace("https://", "").replace("www.", "");
			facts.add(mediaLink.title()).linked(label, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaLink.fullHref));
					fragment.startActivity(browserIntent);
				}
			});
		}
	}

	/**
	 * Each relation becomes one row whose label depends on its neighbours, and the row links to a
	 * player page, otherwise a staff page, otherwise it shows plain text.
	 */
	protected void addPersonFamily(FactsTable factsTable, List<FamilyRelation> items, final BaseProgressFragment fragment) {
		for (int i = 0; i < items.size(); i++) {
			FamilyRelation prev = null;
			if (i > 0) {
				prev = items.get(i - 1);
			}

			final FamilyRelation familyRelation = items.get(i);

			FamilyRelation next = null;
			if (i + 1 < items.size()) {
				next = items.get(i + 1);
			}

			final View.OnClickListener listener;
			if (familyRelation.getAssociatedPerson().player().id != null) {
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fragment.navigateTo("/player?id=" + familyRelation.getAssociatedPerson().player().id);
					}
				};
			} else if (familyRelation.getAssociatedPerson().staff().id != null) {
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fragment.navigateTo("/staff?id=" + familyRelation.getAssociatedPerson().staff().id);
					}
				};
			} else {
				listener = null;
			}

			// Consecutive relations of the same type share one label, pluralized on the first row
			String prevType = prev != null ? prev.printableFamilyRelationType : null;
			String nextType = next != null ? next.printableFamilyRelationType : null;
			String relationType = familyRelation.printableFamilyRelationType;
			// For types Son, Son, Daughter the labels become "Sons", "", "Daughter".
			// printableFamilyRelationType must be non-null because equals is called on it.
			if (relationType.equals(prevType)) {
				relationType = "";
			} else if (relationType.equals(nextType)) {
				relationType = relationType + "s";
			}

			FactsTable.Row row = factsTable.add(relationType);
			String name = familyRelation.getAssociatedPerson().fullName;
			if (listener != null) {
				row.linked(name, listener);
			} else {
				row.data(name);
			}
		}
	}

	protected void loadPlayerImage(int id, Person item) {
		loadImageOrHide(id, item.fullImageUrl);
	}

	protected void loadPersonWithFlags(Person item) {
		loadImage(R.id.flag, item.country().fullFlagUrl64);
		loadImageOrHide(R.id.secondaryFlag, item.secondaryCountry().fullFlagUrl64);
		loadPlayerImage(R.id.image, item);
	}

	/**
	 * Set after each successful hero load to the drawable's height, and applied to the image
	 * before the next load when positive.
	 */
	int knownHeight = 0;

	protected void loadHero(final String url, final String imageByline, final BaseProgressFragment baseFragment, final int heroImageHeight) {
		loadHeroInner(url, baseFragment, root, picasso, (HeroImageView) view(R.id.heroImage), (ObservableScrollView) view(R.id.scroll), heroImageHeight);
		if (imageByline != null) {
			TextView textView = setText(R.id.imageByline, Html.fromHtml(imageByline));
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			setVisibilityOpt(R.id.imageByline, true);
		} else {
			setVisibilityOpt(R.id.imageByline, false);
		}
		// Final visibility: the hero shows only with a URL, and the byline only with both a URL
		// and byline text.
		setVisibility(R.id.heroImage, url != null);
		setVisibility(R.id.imageByline, url != null && imageByline != null);
	}

	private void loadHeroInner(final String url, final BaseProgressFragment baseFragment, final View root, final Picasso picasso, final HeroImageView image, final ObservableScrollView scroll, final int heroImageHeight) {
		if (knownHeight > 0) {
			ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
			layoutParams.height = knownHeight;
			image.setLayoutParams(layoutParams);
		}

		Resources resources = root.getResources();
		final float density = resources.getDisplayMetrics().density;
		final int width = root.getWidth();
		root.getHeight();

		// Every retry posts again while the width is still zero, so loading keeps waiting until
		// layout has happened.
		if (width == 0) {
			// Not laid out yet, retry once the view has a size
			root.post(new Runnable() {
				@Override
				public void run() {
					loadHeroInner(url, baseFragment, root, picasso, image, scroll, heroImageHeight);
				}
			});
		} else {
			final int margins = (int) resources.getDimension(R.dimen.fullSpacing);
			final int full = width;
			final int fullWithMargins = width - 2 * margins;

			// Because full1 always equals full, max is Integer.MAX_VALUE and bitmaps are scaled to
			// the root width, keeping their aspect ratio: with a 1080 px root an 800x600 bitmap
			// becomes 1080x810.
			final Transformation transformation = new Transformation() {
				@Override
				public Bitmap transform(Bitmap in) {
					int full1 = full;
					int max = full1 < full ? Math.min(full1, fullWithMargins) : Integer.MAX_VALUE;
					int width = Math.min(max, full1);
					double ratio = (double) in.getHeight() / (double) in.getWidth();
					int height = (int) (width * ratio);
					Bitmap scaled = Bitmap.createScaledBitmap(in, width, height, false);
					if (scaled != in) {
						in.recycle();
					}
					return scaled;
				}

				@Override
				public String key() {
					// Width and density are in the key, so Picasso caches a separate result for
					// each screen size.
					return "transformation" + width + density;
				}
			};
			if (url != null) {
				picasso.load(url).noFade().transform(transformation).into(image, new Callback() {
					@Override
					public void onSuccess() {
						// Posting lets the drawable be set before its intrinsic size is read.
						image.post(new Runnable() {
							@Override
							public void run() {
								int imageWidth = image.getDrawable().getIntrinsicWidth();
								int imageHeight = image.getDrawable().getIntrinsicHeight();
								knownHeight = imageHeight;
								// Images narrower than the view get margins and no parallax scrolling
								int margin = imageWidth < full ? margins : 0;
								// A null listener replaces any parallax listener left from an
								// earlier load.
								ObservableScrollView.OnScrollListener onScrollListener = margin != 0 ? null : new ObservableScrollView.OnScrollListener() {
									@Override
									public void onScrollChanged(ObservableScrollView view) {
										image.update(view);
									}
								};
								scroll.setOnScrollListener(onScrollListener);
								FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) image.getLayoutParams();
								layoutParams.rightMargin = margin;
								layoutParams.leftMargin = margin;
								layoutParams.topMargin = margin;
								image.setLayoutParams(layoutParams);
								int scrollY = scroll.getScrollY();
								// Only an unscrolled view is moved: an 810 px image with
								// heroImageHeight 200 at density 2 scrolls to 410, leaving 400 px
								// (200 dp) visible.
								if (scrollY == 0) {
									scroll.scrollTo(0, (int) (imageHeight - heroImageHeight * density));
								}
								baseFragment.hideProgress();
								image.update(scroll);
							}
						});
					}

					@Override
					public void onError() {
						baseFragment.hideProgress();
					}
				});
			} else {
				baseFragment.hideProgress();
			}
		}
	}
}
