/*
 * Database service for companies, with Version as the column that readAll and deleteAll(version)
 * filter on.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.CompanyDao;
import ch.clientcard.android.dao.db.DaoSession;
import ch.clientcard.android.dao.db.models.Company;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class CompanyDBService extends BaseDBService<Company> {
    protected CompanyDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected AbstractDao<Company, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getCompanyDao();
    }

    @Override
    protected Property getVersionProperty() {
        return CompanyDao.Properties.Version;
    }

    /**
     * Saves the company and sets its key, which its locations then carry.
     */
    public void saveItem(Company company) {
        // insertOrReplace writes the generated key back onto the company object, which is why
        // locations can take it after this call.
        save(company);
    }
}
