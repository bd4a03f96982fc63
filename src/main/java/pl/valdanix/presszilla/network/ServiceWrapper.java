/*
 * Turns the app's account, purchase, catalogue and statistics actions into asynchronous calls on
 * ServiceProvider.INSTANCE, and turns each reply into Event productions and local database
 * changes. Every public method is static: it builds the request parameters, fires one call and
 * returns at once, so callers learn the outcome only by listening for Events. Each success
 * callback unwraps the MasterResponse, maps the nested code through Code.getByCode and branches on
 * it. A Retrofit failure, or a missing nested result, mostly produces
 * GENERAL_NETWORK_FAILURE_EVENT, but kioskList and libraryList treat a missing result as
 * TOKEN_EXPIRED and userInit stays silent. The kiosk and library lists merge nested publication,
 * category and article data into the ActiveAndroid database inside explicit transactions before
 * announcing success.
 */
package pl.valdanix.presszilla.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.activeandroid.ActiveAndroid;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.application.PressZillaApplication;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.Preferences;
import pl.valdanix.presszilla.database.model.Article;
import pl.valdanix.presszilla.database.model.Banner;
import pl.valdanix.presszilla.database.model.Category;
import pl.valdanix.presszilla.database.model.Offer;
import pl.valdanix.presszilla.database.model.Publication;
import pl.valdanix.presszilla.database.model.Stat;
import pl.valdanix.presszilla.database.model.User;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.response.BuyResponse;
import pl.valdanix.presszilla.network.response.InitResponse;
import pl.valdanix.presszilla.network.response.LoginResponse;
import pl.valdanix.presszilla.network.response.LogoutResponse;
import pl.valdanix.presszilla.network.response.MasterResponse;
import pl.valdanix.presszilla.network.response.PasswordResponse;
import pl.valdanix.presszilla.network.response.Publications;
import pl.valdanix.presszilla.network.response.RegisterGcmIdResponse;
import pl.valdanix.presszilla.network.response.RegisterResponse;
import pl.valdanix.presszilla.network.response.ResetPasswordResponse;
import pl.valdanix.presszilla.network.response.pojo.ArticleObject;
import pl.valdanix.presszilla.network.response.pojo.BannerObject;
import pl.valdanix.presszilla.network.response.pojo.CategoryObject;
import pl.valdanix.presszilla.network.response.pojo.MasterOfferObject;
import pl.valdanix.presszilla.network.response.pojo.OfferObject;
import pl.valdanix.presszilla.network.response.pojo.PublicationObject;
import pl.valdanix.presszilla.utility.logger.Logger;
import pl.valdanix.presszilla.utility.other.Base64;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Single-constant enum whose constant holds no state; every method below is static and is called
 * on the type, not on INSTANCE.
 */
public enum ServiceWrapper {
    INSTANCE;

    /**
     * Sends all pending Stat rows in one request and, once the server accepts them, deletes those
     * rows and records the send time.
     */
    public static void postStats() {
        // The ids are read before the request, so on success only the rows that existed at send
        // time are deleted; a Stat added while the call is in flight stays for the next upload.
        final List<String> ids = Stat.getIds();
        ServiceProvider.INSTANCE.stats(Stat.createParam(), new Callback<MasterResponse<JsonNode>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                Logger.debug("stats failed");
            }

            @Override
            public void success(final MasterResponse<JsonNode> response, Response response2) {
                // Success needs a non-null wrapper, a result that is present and not JSON null,
                // and a "code" field equal to Code.OK's code; asInt(100) turns a code that cannot
                // be read as an int into 100.
                if (response != null && response.result != null && !response.result.isNull() && response.result.get("code").asInt(100) == Code.OK.getCode()) {
                    Logger.debug("stats uploaded");
                    for (String id : ids) {
                        Stat.delete(id);
                    }
                    // The last-send time moves only on success, so a failed upload leaves the
                    // previous timestamp in place.
                    Preferences.setLastStatsSendTime(System.currentTimeMillis());
                } else {
                    Logger.debug("stats failed");
                }
            }
        });
    }

    /**
     * Registers a push id for the user; a null user sends an empty token.
     */
    public static void registerGcmId(final User user, @NotNull String systemVersion, String gcmId) {
        String token = user == null ? "" : user.getToken();
        // An empty gcmId argument falls back to the id stored on the user, or to "" when there is
        // no user; for example gcmId "" with a stored id sends the stored id. A null gcmId is not
        // equal to "" and is passed through unchanged.
        String resolvedGcmId = (!"".equals(gcmId) ? gcmId : (user == null ? "" : user.getGcmId()));
        ServiceProvider.INSTANCE.registerGcmId(token, resolvedGcmId, systemVersion, new Callback<MasterResponse<RegisterGcmIdResponse>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
            }

            @Override
            public void success(MasterResponse<RegisterGcmIdResponse> registerGcmIdResponseMasterResponse, Response response) {
                RegisterGcmIdResponse result = registerGcmIdResponseMasterResponse.result;

                if (result != null) {
                    if (Code.getByCode(result.code) == Code.OK) {
                        Event.REGISTER_GCM_ID_SUCCESS.produce();
                    } else if (result.code != 103) {
                        Event.REGISTER_GCM_ID_FAILURE.produce(result.message);
                    }
                } else {
                    Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
                }
            }
        });
    }

    /**
     * Reports a purchase of the publication with this sku, sending the price and currency stored
     * on that local Publication row.
     */
    public static void buy(final User user, @NotNull String sku) {
        Publication p = Database.getPublication(sku);
        // The bought flag is set on the local object before the server has answered, and it is not
        // reverted by either callback.
        p.setBought(true);
        String token = user == null ? "" : user.getToken();
        Double localizedAmount = p.getPriceRaw();
        String currencyString = p.getCurrency();
        ServiceProvider.INSTANCE.buy(token, sku, localizedAmount, currencyString, new Callback<MasterResponse<BuyResponse>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
            }

            @Override
            public void success(MasterResponse<BuyResponse> buyResponseMasterResponse, Response response) {
                BuyResponse result = buyResponseMasterResponse.result;

                if (result != null) {
                    if (Code.getByCode(result.code) == Code.OK) {
                        Event.BUY_SUCCESS.produce();
                    } else if (result.code != 103) {
                        Event.BUY_FAILURE.produce(result.message);
                    }
                } else {
                    Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
                }
            }
        });
    }

    /**
     * Downloads the full kiosk catalogue and makes the local publication, category and article
     * tables match it: entries in the response are inserted or updated, and local entries missing
     * from it are deleted.
     */
    public static void kioskList() {
        ServiceProvider.INSTANCE.kioskList(new Callback<MasterResponse<Publications>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
            }

            @Override
            public void success(MasterResponse<Publications> publicationsMasterResponse, Response response) {
                Publications result = publicationsMasterResponse.result;
                // These sets collect the remote ids seen in the response; the deletion pass below
                // keeps only rows whose remote id is in them.
                HashSet<Integer> pubs = new HashSet<>();
                HashSet<Integer> cats = new HashSet<>();
                HashSet<Integer> arts = new HashSet<>();

                if (result != null) {
                    if (Code.getByCode(result.code) == Code.OK) {
                        if (result.result != null) {
                            // The count is taken before any change so that, after the sync, growth
                            // can be detected and GET_OWNED triggered.
                            int previousPublicationsCount = Publication.countAll();
                            // The upsert pass runs in one transaction so that all nested rows are
                            // written together before the deletion pass looks at the tables.
                            ActiveAndroid.beginTransaction();
                            for (PublicationObject o : result.result) {
                                if (o.categories != null) {
                                    for (CategoryObject c : o.categories) {
                                        if (c.articles != null) {
                                            for (ArticleObject a : c.articles) {
                                                // Articles are matched by remote id: an existing row
                                                // is updated in place, otherwise a new one is
                                                // created.
                                                Article article = Database.getArticle(a.id);
                                                arts.add(a.id);
                                                if (article != null) {
                                                    article.update(a);
                                                } else {
                                                    Article.create(a);
                                                }
                                            }
                                        }
                                        // Categories are written through Category.create with the
                                        // owning publication's id, without the lookup-then-update
                                        // used for articles and publications.
                                        Category.create(c, o.id);
                                        cats.add(c.id);
                                    }
                                }
                                // Publications are matched by remote id; new ones are created with
                                // Publication.create, unlike libraryList, which uses createLib.
                                Publication publication = Database.getPublication(o.id);
                                pubs.add(o.id);
                                if (publication != null) {
                                    publication.update(o);
                                } else {
                                    Publication.create(o);
                                }
                            }
                            ActiveAndroid.setTransactionSuccessful();
                            ActiveAndroid.endTransaction();

                            // remove local entries that are no longer present in the kiosk
                            ActiveAndroid.beginTransaction();
                            // Example: local publications with remote ids 1, 2 and 3 and a
                            // response containing 1 and 3 leave 2 out of pubs, so row 2 is
                            // deleted; categories and articles follow the same rule with their own
                            // sets.
                            for (Publication p : Database.getPublications(false)) {
                                if (!pubs.contains(p.getRemoteId())) {
                                    p.delete();
                                }
                            }

                            for (Category p : Database.getCategories()) {
                                if (!cats.contains(p.getRemoteId())) {
                                    p.delete();
                                }
                            }

                            for (Article p : Database.getArticles()) {
                                if (!arts.contains(p.getRemoteId())) {
                                    p.delete();
                                }
                            }
                            ActiveAndroid.setTransactionSuccessful();
                            ActiveAndroid.endTransaction();
                            // Success is announced only after both transactions have ended, so
                            // listeners read the synced tables.
                            Event.PUBLICATIONS_DOWNLOAD_SUCCESS.produce();
                            // SKUs are collected in response order and handed to GET_SKU_DETAILS,
                            // so store details can be fetched for each listed publication.
                            ArrayList<String> skus = new ArrayList<String>(result.result.size());
                            for (PublicationObject o : result.result) {
                                skus.add(o.sku);
                            }
                            Event.GET_SKU_DETAILS.produce(skus);
                            int actualPublicationCount = Publication.countAll();
                            // GET_OWNED fires only when the row count grew; for example, 5 rows
                            // before and 7 after fires it, while 5 before and 5 after does not,
                            // even if one publication was replaced by another.
                            if (actualPublicationCount > previousPublicationsCount) {
                                Event.GET_OWNED.produce();
                            }
                            // Returning here skips the PUBLICATIONS_DOWNLOAD_FAILURE production
                            // below, which is reached only for a code that is neither OK nor
                            // EXPIRED_TOKEN, or for OK with a null list.
                            return;
                        }
                    } else if (Code.getByCode(result.code) == Code.EXPIRED_TOKEN) {
                        Event.TOKEN_EXPIRED.produce();
                        return;
                    }
                    Event.PUBLICATIONS_DOWNLOAD_FAILURE.produce(result.message);

                } else {
                    // A missing nested result is treated as an expired token here, not as a
                    // general network failure as in the account methods.
                    Event.TOKEN_EXPIRED.produce();

                }
            }
        });
    }

    /**
     * Downloads the user's library for this token and upserts it the same way kioskList does, but
     * without a deletion pass, so local rows absent from the library are kept.
     */
    public static void libraryList(@NotNull String token) {
        ServiceProvider.INSTANCE.libraryList(token, new Callback<MasterResponse<Publications>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
            }

            @Override
            public void success(MasterResponse<Publications> publicationsMasterResponse, Response response) {
                Publications result = publicationsMasterResponse.result;
                HashSet<Integer> pubs = new HashSet<>();
                HashSet<Integer> cats = new HashSet<>();
                HashSet<Integer> arts = new HashSet<>();

                if (result != null) {
                    if (Code.getByCode(result.code) == Code.OK) {
                        if (result.result != null) {
                            int previousPublicationsCount = Publication.countAll();
                            ActiveAndroid.beginTransaction();
                            for (PublicationObject o : result.result) {
                                if (o.categories != null) {
                                    for (CategoryObject c : o.categories) {
                                        if (c.articles != null) {
                                            for (ArticleObject a : c.articles) {
                                                Article article = Database.getArticle(a.id);
                                                arts.add(a.id);
                                                if (article != null) {
                                                    article.update(a);
                                                } else {
                                                    Article.create(a);
                                                }
                                            }
                                        }
                                        Category.create(c, o.id);
                                        cats.add(c.id);
                                    }
                                }
                                Publication publication = Database.getPublication(o.id);
                                pubs.add(o.id);
                                if (publication != null) {
                                    publication.update(o);
                                } else {
                                    // New library entries are created through createLib instead of
                                    // create, so they are stored differently from kiosk entries.
                                    Publication.createLib(o);
                                }
                            }
                            ActiveAndroid.setTransactionSuccessful();
                            ActiveAndroid.endTransaction();
                            Event.PUBLICATIONS_DOWNLOAD_SUCCESS.produce();
                            ArrayList<String> skus = new ArrayList<String>(result.result.size());
                            for (PublicationObject o : result.result) {
                                skus.add(o.sku);
                            }
                            Event.GET_SKU_DETAILS.produce(skus);
                            // As in kioskList, GET_OWNED fires only when the total publication
                            // count grew during this sync.
                            int actualPublicationCount = Publication.countAll();
                            if (actualPublicationCount > previousPublicationsCount) {
                                Event.GET_OWNED.produce();
                            }
                            return;
                        }
                    } else if (Code.getByCode(result.code) == Code.EXPIRED_TOKEN) {
                        Event.TOKEN_EXPIRED.produce();
                        return;
                    }
                    Event.PUBLICATIONS_DOWNLOAD_FAILURE.produce(result.message);

                } else {
                    // A null nested result is again reported as TOKEN_EXPIRED.
                    Event.TOKEN_EXPIRED.produce();

                }
            }
        });
    }

    /**
     * Sends the logged-in user to the init endpoint and applies banners, store offers and an app
     * update check from the reply; a transport failure is ignored and produces no event.
     */
    public static void userInit() {


        ServiceProvider.INSTANCE.userInit(Database.getLoggedUser(), new Callback<MasterResponse<MasterResponse<InitResponse>>>() {
            @Override
            public void failure(RetrofitError retrofitError) {

            }

            @Override
            public void success(MasterResponse<MasterResponse<InitResponse>> initResponseMasterResponse, Response response) {
                // The reply is wrapped twice, so the InitResponse sits two result levels down, and
                // a null at either level ends the handler with no event.
                MasterResponse<InitResponse> res = initResponseMasterResponse.result;
                if (res != null) {
                    InitResponse result = res.result;

                    if (result != null) {
                        // Banners are replaced wholesale only when the list is present: a null
                        // list keeps the stored banners, while an empty list clears them and still
                        // produces BANNERS_SUCCESS.
                        if (result.banners != null) {
                            Database.clearBanners();
                            for (BannerObject obj : result.banners) {
                                Banner.create(obj);
                            }
                            Event.BANNERS_SUCCESS.produce();
                        }

                        if (result.offer != null) {
                            MasterOfferObject offer = result.offer;
                            // Offers are cleared and rebuilt only when an android list is present;
                            // its SKUs are passed on so store details for them can be requested.
                            if (offer.android != null) {
                                Database.clearOffer();
                                ArrayList<String> skus = new ArrayList<>(offer.android.size());
                                for (OfferObject obj : offer.android) {
                                    skus.add(obj.sku);
                                    Offer.create(obj);
                                }
                                Event.GET_OFFER_SKU_DETAILS.produce(skus);
                            }
                        }

                        if (result.appRevision != null) {

                            // The installed versionCode is read from the package manager and
                            // compared as an int with appRevision.
                            Context context = PressZillaApplication.getAppContext();
                            PackageInfo pInfo = null;
                            try {
                                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                // If the package cannot be found, the update check is dropped
                                // without an event; the banner and offer steps above have already
                                // run.
                                return;
                            }
                            int versionCode = pInfo.versionCode;
                            String packageName = pInfo.packageName;
                            int newestVersion = 0;

                            try {
                                // A non-numeric appRevision ends the check silently, with no
                                // NEW_VERSION.
                                newestVersion = Integer.parseInt(result.appRevision);
                            } catch (NumberFormatException e) {
                                return;
                            }

                            // Example: an installed versionCode of 12 with appRevision "15"
                            // produces NEW_VERSION, while "12" or "10" returns here; the package
                            // name is sent with the event.
                            if (versionCode >= newestVersion) {
                                return;
                            }

                            Event.NEW_VERSION.produce(packageName);
                        }
                    }
                }

            }
        });
    }


    /**
     * Logs in with the password sent as given, unlike register and password, which encode
     * passwords with Base64.encode first.
     */
    public static void login(@NotNull String login, @NotNull String password, int titleId) {
        ServiceProvider.INSTANCE.login(login, password, titleId, new Callback<MasterResponse<LoginResponse>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
            }

            @Override
            public void success(MasterResponse<LoginResponse> loginResponse,
                                Response response) {
                LoginResponse result = loginResponse.result;
                if (result != null) {
                    // An OK code with no user object is treated as a login failure and carries the
                    // server's message.
                    if (Code.getByCode(result.code) == Code.OK && result.user != null) {
                        // The returned user is stored locally before USER_LOGIN_SUCCESS is
                        // produced, so listeners can already read it from the database.
                        User.create(result.user);

                        Event.USER_LOGIN_SUCCESS.produce();
                    } else {
                        Event.USER_LOGIN_FAILURE.produce(result.message);
                    }
                } else {
                    Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
                }
            }
        });
    }

    /**
     * Logs out the session for this token; local user data is not touched here.
     */
    public static void logout(@NotNull String token) {
        ServiceProvider.INSTANCE.logout(token, new Callback<MasterResponse<LogoutResponse>>() {
            @Override
            public void success(final MasterResponse<LogoutResponse> logoutResponseMasterResponse, final Response response) {
                LogoutResponse result = logoutResponseMasterResponse.result;
                if (result != null) {
                    // Success needs both an OK code and the loggedOut flag; an OK code with
                    // loggedOut false is reported as USER_LOGOUT_FAILURE.
                    if (Code.getByCode(result.code) == Code.OK && result.loggedOut) {
                        Event.USER_LOGOUT_SUCCESS.produce();
                    } else {
                        Event.USER_LOGOUT_FAILURE.produce(result.message);
                    }
                } else {
                    Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Event.GENERAL_NETWORK_FAILURE_EVENT.produce();

            }
        });
    }

    /**
     * Changes the password for this token; the old and new passwords both pass through
     * Base64.encode before they are sent.
     */
    public static void password(@NotNull String token, @NotNull String oldPassword, @NotNull String newPassword) {
        String base64Old = Base64.encode(oldPassword);
        String base64New = Base64.encode(newPassword);
        ServiceProvider.INSTANCE.password(token, base64Old, base64New, new Callback<MasterResponse<PasswordResponse>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
            }

            @Override
            public void success(MasterResponse<PasswordResponse> passwordResponseMasterResponse,
                                Response response) {
                PasswordResponse result = passwordResponseMasterResponse.result;

                if (result != null) {
                    if (Code.getByCode(result.code) == Code.OK) {
                        Event.USER_PASSWORD_SUCCESS.produce();
                    } else {
                        Event.USER_PASSWORD_FAILURE.produce(result.message);
                    }
                } else {
                    Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
                }
            }
        });
    }

    /**
     * Creates an account with the password passed through Base64.encode, and on success stores the
     * returned user locally.
     */
    public static void register(@NotNull String email, @NotNull String password, int titleId) {
        String base64 = Base64.encode(password);
        ServiceProvider.INSTANCE.register(email, base64, titleId, new Callback<MasterResponse<RegisterResponse>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
            }

            @Override
            public void success(MasterResponse<RegisterResponse> registerResponseMasterResponse,
                                Response response) {
                RegisterResponse registerResponse = registerResponseMasterResponse.result;
                if (registerResponse != null) {
                    if (Code.getByCode(registerResponse.code) == Code.OK) {
                        // An OK code with no data produces no event at all, so listeners waiting
                        // on registration hear nothing for that reply.
                        if (registerResponse.data != null) {
                            User.create(registerResponse.data);
                            Event.USER_REGISTER_SUCCESS.produce();

                        }
                    } else {
                        Event.USER_REGISTER_FAILURE.produce(registerResponse.message);
                    }
                } else {
                    Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
                }
            }
        });
    }

    /**
     * Asks the server to start a password reset for this email and reports the outcome through the
     * reset events, with no local state change.
     */
    public static void resetPassword(@NotNull String email) {
        ServiceProvider.INSTANCE.resetPassword(email, new Callback<MasterResponse<ResetPasswordResponse>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
            }

            @Override
            public void success(MasterResponse<ResetPasswordResponse> resetPasswordResponseMasterResponse,
                                Response response) {
                ResetPasswordResponse result = resetPasswordResponseMasterResponse.result;
                if (result != null) {
                    if (Code.getByCode(result.code) == Code.OK) {
                        Event.USER_RESET_PASSWORD_SUCCESS.produce();
                    } else {
                        // Any code other than OK is reported with the server's message, including
                        // codes such as 103 that buy and registerGcmId swallow.
                        Event.USER_RESET_PASSWORD_FAILURE.produce(result.message);
                    }
                } else {
                    Event.GENERAL_NETWORK_FAILURE_EVENT.produce();
                }
            }
        });
    }
}
