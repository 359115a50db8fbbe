/*
 * Checks the favourites tab: starred contacts are listed with initials or a photo, tapping a row
 * calls, and the info button opens a card. It also checks that edit mode removes a favourite and
 * that the add picker stars another. A second test checks the initials of a name padded with
 * spaces.
 */
package com.smart.iosdialer.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.smart.iosdialer.R;
import com.smart.iosdialer.tab_fragments.favorites.FavoritesFragment;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FavouritesTest extends DialerTest {

    @Test
    public void starredListedCalledOpenedUnstarredAndAdded() {
        contact("Anna Nowak", "600100100", true);
        long bob = contact("Bob", "600200200", true);
        // An 8 by 8 PNG stored as Bob's photo row, so his row shows a rounded bitmap instead of
        // initials.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        photo.put(Data.RAW_CONTACT_ID, bob);
        photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        photo.put(Photo.PHOTO, png.toByteArray());
        resolver.insert(Data.CONTENT_URI, photo);
        contact("Celina", "600300300", false);
        start();
        click(R.id.main_btn_favorites);
        RecyclerView list = activity.findViewById(R.id.recFavorites);
        // Anna has no photo, so her row starts with the initials AN, while Bob's starts with his
        // name. Celina is not starred and is not listed.
        assertEquals("AN/Anna Nowak/600100100|Bob/600200200", rows(list));
        ImageView bobPhoto = list.getChildAt(1).findViewById(R.id.imgCircledTextBackground);
        assertTrue(bobPhoto.getDrawable() instanceof RoundedBitmapDrawable);

        shadowOf(activity).clearNextStartedActivities();
        list.getChildAt(0).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // trim allows spaces around the number in the call URI.
        assertEquals("600100100", call.getData().getSchemeSpecificPart().trim());
        click(list.getChildAt(0), R.id.btnRecyclerItemFavoriteInfo);
        assertShows(card(FavoritesFragment.class, R.id.layFavoritesOverlay), "Anna/Nowak");
        activity.onBackPressed();
        idle();

        click(R.id.btnFavoritesHeaderEdit);
        click(list.getChildAt(0), R.id.btnRecyclerItemFavoriteDelete);
        // Deleting takes two taps: the delete button, then its confirmation.
        click(list.getChildAt(0), R.id.btnRecyclerItemFavoriteConfirmDelete);
        assertEquals("Bob/600200200", rows(list));

        click(R.id.btnFavoritesHeaderAdd);
        View picker = tab(FavoritesFragment.class).getChildFragmentManager().findFragmentById(R.id.layFavoritesOverlay).getView();
        assertEquals(PixelFormat.OPAQUE, picker.getBackground().getOpacity()); // the favourites do not show through
        RecyclerView add = picker.findViewById(R.id.recContactsRecycler);
        // The picker lists contacts that are not already favourites, with section letters: Anna,
        // now removed, and Celina. Bob is left out, so child 3 is Celina's row.
        assertEquals("A|Anna/Nowak|C|Celina", rows(add));
        add.getChildAt(3).performClick();
        idle();
        assertEquals("Celina dodano", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        activity.onBackPressed();
        idle();
        // Celina's one-word name gives the single initial C.
        assertEquals("Bob/600200200|C/Celina/600300300", rows(list));
    }

    @Test
    public void initialsOfANameWithExtraSpaces() {
        contact(" Ewa  Lis", "600400400", true);
        start();
        click(R.id.main_btn_favorites);
        // Leading and doubled spaces are skipped, so the initials are EL while the name is shown
        // as stored.
        assertEquals("EL/ Ewa  Lis/600400400", rows((RecyclerView) activity.findViewById(R.id.recFavorites)));
    }
}
