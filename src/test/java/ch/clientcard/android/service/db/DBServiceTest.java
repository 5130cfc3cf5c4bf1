/*
 * Exercises the database services from DaoServiceFactory: storing a full data load under a version
 * number, reading it back by version and server id, dropping older versions and emptying tables on
 * logout. saveLoad writes the company first because its generated id links the locations, then
 * writes locations, rewards, the user and news. Two version numbers, OLD and NEW, let a test hold
 * two loads side by side. Several tests call clear before reading again, and the assertNotSame
 * check shows that a read after clear returns a new object and not the one held in memory.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.dao.db.models.NotificationInfo;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.models.NotificationInfoType;
import ch.clientcard.android.utils.Settings;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The database services over the session that the Application set up.
 */
@RunWith(RobolectricTestRunner.class)
public class DBServiceTest {

    /**
     * Version stamps given to each stored load. Versions are compared by their exact value.
     */
    private static final long OLD = 1000L;
    private static final long NEW = 2000L;
    /**
     * The five services whose rows carry a load version. NotificationInfoDBService is left out of
     * this list and is tested on its own.
     */
    private static final List<Class<? extends BaseDBService<?>>> DATA_SERVICES = Arrays.asList(
            CompanyDBService.class, LocationDBService.class, NewsDBService.class,
            RewardDBService.class, UserDBService.class);

    @Test
    public void loadIsStoredAndReadBack() {
        Company company = saveLoad(NEW);
        // With only NEW stored, this deletes nothing and then clears each service, so the reads
        // below come from the tables.
        clearDatabase(NEW);

        // saveItem gave the company a database id, which saveLoad used as the locations' company
        // key.
        assertNotNull(company.getId());
        Company stored = service(CompanyDBService.class).readAll(NEW).get(0);
        assertEquals("Cafe", stored.getName());
        assertTrue(stored.getBooking());
        assertEquals(2, service(LocationDBService.class).readAll(NEW).size());
        // Location lookups take the server id first and the version second, the reverse of the
        // news lookup below.
        Location location = service(LocationDBService.class).readByServerId("12", NEW).get(0);
        assertEquals(company.getId(), location.getCompanyIdKey());
        assertEquals("08:00", location.getDay1start());
        assertEquals("18:00", location.getDay7end());
        // A delta of zero means the float must come back exactly as stored.
        assertEquals(47.5f, location.getLat(), 0f);
        assertEquals(Integer.valueOf(30), service(UserDBService.class).readAll(NEW).get(0).getPoints());
        assertEquals(2, service(RewardDBService.class).readAll(NEW).size());
        assertEquals(2, service(NewsDBService.class).readAll(NEW).size());
    }

    @Test
    public void deleteAllOfVersionRemovesOlderLoadsAndKeepsIt() {
        saveLoad(OLD);
        saveLoad(NEW);
        clearDatabase(NEW);

        for (Class<? extends BaseDBService<?>> type : DATA_SERVICES) {
            assertTrue(type.getSimpleName(), service(type).readAll(OLD).isEmpty());
            assertFalse(type.getSimpleName(), service(type).readAll(NEW).isEmpty());
        }
    }

    @Test
    public void seenFlagSurvivesClear() {
        saveLoad(NEW);
        NewsDBService newsService = service(NewsDBService.class);
        // readByServerId for news takes the version first and the server id second.
        News news = newsService.readByServerId(NEW, 5).get(0);
        assertFalse(news.getIsSeen());

        news.setIsSeen(true);
        newsService.save(news);
        // Drops the service's cached state, so the next read builds a new News object from the
        // table.
        newsService.clear();

        News again = newsService.readByServerId(NEW, 5).get(0);
        assertNotSame(news, again);
        assertTrue(again.getIsSeen());
        // Saving the changed news updated its row in place, so there are still two news rows.
        assertEquals(2, newsService.readAll(NEW).size());
    }

    @Test
    public void lookupsByServerId() {
        saveLoad(OLD);
        saveLoad(NEW);

        // With both versions stored, the lookup by the string id 5 returns the NEW copy.
        assertEquals(NEW, service(NewsDBService.class).findNewsByID("5").getVersion());
        assertNull(service(NewsDBService.class).findNewsByID("99"));
        assertEquals("Coffee", service(RewardDBService.class).findRewardByID("7").getTitle());
        // The string null is treated as an ordinary id that matches no reward.
        assertNull(service(RewardDBService.class).findRewardByID("null"));
        assertEquals(OLD, service(NewsDBService.class).readByServerId(OLD, 6).get(0).getVersion());
        assertEquals("Cake", service(RewardDBService.class).readAll(NEW, 8).get(0).getTitle());
        assertTrue(service(RewardDBService.class).readAll(NEW, 99).isEmpty());
        assertEquals("Bar", service(LocationDBService.class).readByServerId("13", OLD).get(0).getName());

        // Deletes the user with id 42 in both loads, so neither version keeps a user row.
        service(UserDBService.class).deleteOldUserData(42);
        assertTrue(service(UserDBService.class).readAll(OLD).isEmpty());
        assertTrue(service(UserDBService.class).readAll(NEW).isEmpty());
    }

    @Test
    public void logoutEmptiesEveryTable() {
        saveLoad(NEW);
        service(NotificationInfoDBService.class).save(new NotificationInfo(null, 1, "welcome", 500L));

        Settings.getInstance().logout();

        // Covers every DAO in the session, including the notification info table that
        // DATA_SERVICES leaves out.
        for (AbstractDao<?, ?> dao : service(UserDBService.class).getSession().getAllDaos()) {
            assertEquals(dao.getTablename(), 0, dao.count());
        }
    }

    @Test
    public void notificationInfoKeepsFirstShowTime() {
        NotificationInfoDBService infoService = service(NotificationInfoDBService.class);
        // Nothing is found before any save.
        assertNull(infoService.find(NotificationInfoType.TYPE_WELCOME, 1));

        NotificationInfo info = new NotificationInfo(null, 1, NotificationInfoType.TYPE_WELCOME.getValue(), 500L);
        infoService.save(info);
        // After clear, the find below has to read the saved time back from the table.
        infoService.clear();

        assertNotNull(info.getId());
        assertEquals(Long.valueOf(500L), infoService.find(NotificationInfoType.TYPE_WELCOME, 1).getTimeShowed());
        // The lookup is keyed by type as well as id, so a loyalty entry with the same id is
        // absent.
        assertNull(infoService.find(NotificationInfoType.TYPE_LOYALTY, 1));
    }

    /**
     * Stores one load under the version in the order SplashActivity.saveLocalData does.
     */
    private Company saveLoad(long version) {
        Company company = new Company();
        company.setName("Cafe");
        company.setBooking(true);
        company.setVersion(version);
        service(CompanyDBService.class).saveItem(company);

        List<Location> locations = new ArrayList<>();
        for (String serverId : new String[] {"12", "13"}) {
            Location location = new Location();
            location.setServerId(serverId);
            location.setName("12".equals(serverId) ? "Shop" : "Bar");
            location.setLat(47.5f);
            location.setDay1start("08:00");
            location.setDay7end("18:00");
            location.setVersion(version);
            // Each location points at the company id set by saveItem above. That is why the
            // company has to be saved first.
            location.setCompanyIdKey(company.getId());
            locations.add(location);
        }
        service(LocationDBService.class).saveAll(locations);

        List<Reward> rewards = new ArrayList<>();
        for (int serverId = 7; serverId <= 8; serverId++) {
            Reward reward = new Reward();
            reward.setMId(serverId);
            reward.setTitle(serverId == 7 ? "Coffee" : "Cake");
            reward.setIsSeen(false);
            reward.setVersion(version);
            rewards.add(reward);
        }
        service(RewardDBService.class).saveAll(rewards);

        User user = new User();
        user.setMId(42);
        user.setPoints(30);
        user.setVersion(version);
        service(UserDBService.class).save(user);

        List<News> newsList = new ArrayList<>();
        for (int serverId = 5; serverId <= 6; serverId++) {
            News news = new News();
            news.setMId(serverId);
            news.setIsSeen(false);
            news.setVersion(version);
            newsList.add(news);
        }
        service(NewsDBService.class).saveAll(newsList);
        return company;
    }

    /**
     * The calls of BaseActivity.clearDatabase.
     */
    private void clearDatabase(long version) {
        for (Class<? extends BaseDBService<?>> type : DATA_SERVICES) {
            // For each service, rows of other versions are deleted first and the service is
            // cleared afterwards.
            service(type).deleteAll(version);
            service(type).clear();
        }
    }

    private static <T> T service(Class<T> type) {
        // Each call asks the factory again, so tests never keep a service between steps.
        return DaoServiceFactory.getInstance().getService(type);
    }
}
