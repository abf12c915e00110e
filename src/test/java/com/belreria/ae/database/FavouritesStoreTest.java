/*
 * Checks DaoAccess against an in-memory Room database on the Robolectric application: one
 * DashboardDetailModel is inserted, counted by its product id, read back with its title and image
 * list unchanged, then deleted. Each step asserts on the same row, so the order of calls matters.
 */
package com.belreria.ae.database;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import com.belreria.ae.dashboard.DashboardDetailModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites store runs through the first commit's generated DaoAccess_Impl and FavPropertyDatabase_Impl. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesStoreTest {
    @Test
    public void storesFindsAndDeletesAFavourite() {
        // Room throws on queries made on the main thread unless allowMainThreadQueries is set, and
        // this test calls the DAO directly on its own thread.
        FavPropertyDatabase database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), FavPropertyDatabase.class)
                .allowMainThreadQueries().build();
        DaoAccess dao = database.daoAccess();
        DashboardDetailModel ad = new DashboardDetailModel();
        ad.setProductId("42");
        ad.setTitle("Red sofa");
        ad.setProductImages(Arrays.asList("a.jpg", "b.jpg"));
        dao.insertProperty(ad);

        assertEquals(1, dao.checkPropertyExist("42"));
        assertEquals(0, dao.checkPropertyExist("7"));
        List<DashboardDetailModel> stored = dao.fetchAllProperties();
        // get(0) works because the fresh in-memory database holds only the row inserted above.
        assertEquals("Red sofa", stored.get(0).getTitle());
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), stored.get(0).getProductImages());

        // Delete takes the same model object. Afterwards, product id "42" counts 0 again.
        dao.deleteProperty(ad);
        assertEquals(0, dao.checkPropertyExist("42"));
        database.close();
    }
}
