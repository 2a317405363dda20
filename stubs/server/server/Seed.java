// Part of the replacement for the dispatch server (not in the app): what the server holds before the
// app sends anything (the fleet "demo" with its settings, vehicle types, fares, packages, services,
// promo codes, banners, drivers, airports, flights, a company, welcome inbox messages; "closed", a fleet
// known but inactive), plus small JSON helpers. Written in Gson's lenient JSON (single quotes, bare names).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds the server's starting state by parsing DATA into a new JsonObject on each load call, so a
 * caller can change the returned tree without affecting later loads. The read helpers return an
 * empty object or array, an empty string, 0 or false when a key is missing or holds another kind
 * of value, rather than throwing. The builders o and a pass plain Java values through Gson, and o
 * drops a final key that has no value. iso and now give UTC timestamps with milliseconds, and
 * round2 rounds to two decimals, so 1.006 becomes 1.01.
 */
final class Seed {
    static final Gson GSON = new Gson();

    private static final String USD = "[{currencyISO:'USD',value:";

    static final String DATA = "{"
            + "fleets:{demo:{"
            + "fleetInfo:{name:'Demo Taxi',homeHeading:'Book a taxi',phone:'+842800000000',format24Hour:true,"
            + "maximumBookAhead:30,maxBookNow:2,currency:{iso:'USD',symbol:'$'},SOS:{passenger:true,phoneDefault:'113'},"
            + "paymentClearanceHouses:[{type:'cash',isActive:true},{type:'credit',gateway:'Stripe',isActive:true,requireName:true,zipCode:{enable:false}}],"
            + "generalSetting:{showPromo:true,regAsCorpTraveler:true},"
            + "additionalService:{isActive:true,fromAirport:{isActive:true,flightInfo:true,meetDriver:{isActive:true,onCurb:0,meetDrv:5,"
            + "onCurbByCurrencies:" + USD + "0}],meetDrvByCurrencies:" + USD + "5}]}},toAirportNew:{isActive:true,flightInfo:true},"
            + "hourly:{isActive:true,minimumHours:1,maximumHours:8}},"
            + "about:{paxApp:{isDefaultContent:true,url:''}},waitingForProcessLabel:'Waiting for a driver',"
            + "showEstimatedFare:true,showCompany:true,carRating:true,showTrackLink:true,wrongPax:true,"
            + "bannersApplyTo:'other view',bookNowLabel:'Book now',bookLaterLabel:'Book later',carTypeInfo:true,tipActive:true},"
            + "cancelFee:2,"
            + "vehicles:["
            + "{ty:'Sedan',displayName:'Sedan',no:1,ic:'images/vehicle/sedan.png',is:'images/vehicle/sedan_on.png',icmap:'images/vehicle/sedan_map.png',"
            + "ft:4.5,pk:true,bNb:true,bLb:true,showDestination:true,exDes:true,min:1,max:4,maxPassengers:4,maxLuggages:2,"
            + "fare:{currencyISO:'USD',startingNow:2,startingReservation:3,minNow:4,minReservation:6,feeFirstDistance:0.8,"
            + "feeSecondDistance:0.7,feeAfterSecondDistance:0.6,feePerMinute:0.1}},"
            + "{ty:'SUV',displayName:'SUV',no:2,ic:'images/vehicle/suv.png',is:'images/vehicle/suv_on.png',icmap:'images/vehicle/suv_map.png',"
            + "ft:4.8,pk:false,bNb:true,bLb:true,showDestination:true,exDes:true,rs:true,min:1,max:7,maxPassengers:7,maxLuggages:4,"
            + "fare:{currencyISO:'USD',startingNow:3,startingReservation:4,minNow:6,minReservation:8,feeFirstDistance:1.1,"
            + "feeSecondDistance:1.0,feeAfterSecondDistance:0.9,feePerMinute:0.15}}],"
            + "packages:[{_id:'pk2h',name:'2 hours',type:'hour',value:25,duration:2,coveredDistance:30,"
            + "feesByCurrencies:[{currencyISO:'USD',basedFee:25,extraDuration:8,extraDistance:0.5}]},"
            + "{_id:'pk4h',name:'4 hours',type:'hour',value:45,duration:4,coveredDistance:60,"
            + "feesByCurrencies:[{currencyISO:'USD',basedFee:45,extraDuration:8,extraDistance:0.5}]}],"
            + "services:[{_id:'svcChild',fleetId:'demo',serviceName:'Child seat',serviceType:'Optional',enable:false,serviceFeeByCurrencies:" + USD + "2}]},"
            + "{_id:'svcPet',fleetId:'demo',serviceName:'Pet friendly',serviceType:'Optional',enable:false,serviceFeeByCurrencies:" + USD + "3}]}],"
            + "promos:[{_id:'prWelcome',fleetId:'demo',promotionCode:'WELCOME10',type:'Percent',value:'10',valueByCurrencies:[{currencyISO:'USD',value:'10'}],"
            + "validFrom:'2024-01-01T00:00:00.000Z',validTo:'2035-12-31T23:59:59.000Z',createdDate:'2024-01-01T00:00:00.000Z',notes:'10% off every ride',given:true},"
            + "{_id:'prSave5',fleetId:'demo',promotionCode:'SAVE5',type:'Amount',value:'5',valueByCurrencies:[{currencyISO:'USD',value:'5'}],"
            + "validFrom:'2024-01-01T00:00:00.000Z',validTo:'2035-12-31T23:59:59.000Z',createdDate:'2024-01-01T00:00:00.000Z',notes:'5 off one ride'}],"
            + "banners:[{url:'images/banner/1.png',action:'Make a call',txtAction:'+842800000000'},"
            + "{url:'images/banner/2.png',action:'Send an email',txtAction:'support@demo-taxi.invalid'}],"
            + "drivers:[{userId:'drv1',firstName:'Minh',lastName:'Tran',phone:'+84901000001',plateNumber:'51A-123.45',vehicleType:'Sedan',"
            + "vehicleMakeName:'Toyota',vehicleModelName:'Vios',avatar:'images/driver/drv1.png',vehicleAvatar:'images/vehicle/drv1.png',"
            + "vhcPhone:'',vhcId:'veh1',liked:'12',companyName:'Demo Taxi',rating:{times:20,stars:5}},"
            + "{userId:'drv2',firstName:'Lan',lastName:'Nguyen',phone:'+84901000002',plateNumber:'51B-678.90',vehicleType:'SUV',"
            + "vehicleMakeName:'Ford',vehicleModelName:'Everest',avatar:'images/driver/drv2.png',vehicleAvatar:'images/vehicle/drv2.png',"
            + "vhcPhone:'',vhcId:'veh2',liked:'8',companyName:'Demo Taxi',rating:{times:11,stars:4}}],"
            + "inbox:[{title:'Welcome to Demo Taxi',content:'<p>Thank you for riding with us. Book a taxi in two taps.</p>'},"
            + "{title:'10% off with WELCOME10',content:'<p>Your promo code <b>WELCOME10</b> is in your promotions.</p>'}]},"
            + "closed:{inactive:true}},"
            + "airports:[{iata:'SGN',icao:'VVTS',name:'Tan Son Nhat International Airport'},{iata:'HAN',icao:'VVNB',name:'Noi Bai International Airport'},"
            + "{iata:'DAD',icao:'VVDN',name:'Da Nang International Airport'},{iata:'SIN',icao:'WSSS',name:'Singapore Changi Airport'},"
            + "{iata:'BKK',icao:'VTBS',name:'Suvarnabhumi Airport'}],"
            + "flights:[{_id:'fl1',ident:'HVN213',icao:'HVN',iata:'VN',origin:'VVNB',destination:'VVTS',origin_airport:'Noi Bai International Airport',"
            + "destination_airpor:'Tan Son Nhat International Airport',aircrafttype:'A321',timezone:'Asia/Ho_Chi_Minh',hours:2},"
            + "{_id:'fl2',ident:'VJC622',icao:'VJC',iata:'VJ',origin:'VVTS',destination:'VVDN',origin_airport:'Tan Son Nhat International Airport',"
            + "destination_airpor:'Da Nang International Airport',aircrafttype:'A320',timezone:'Asia/Ho_Chi_Minh',hours:1}"
            + "],"
            + "companies:{acme:{_id:'acme',fleetId:'demo',companyInfo:{name:'Acme Trading'}}}}";

    private Seed() {
    }

    static JsonObject load() {
        return JsonParser.parseString(DATA).getAsJsonObject();
    }

    /** A JSON object from key, value pairs; values that are not JSON already go through Gson. */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return r;
    }

    static JsonArray a(Object... items) {
        JsonArray r = new JsonArray();
        for (Object item : items) {
            r.add(item instanceof JsonElement ? (JsonElement) item : GSON.toJsonTree(item));
        }
        return r;
    }

    static JsonObject obj(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    static double num(JsonObject o, String k) {
        try {
            return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsDouble() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() && o.get(k).getAsBoolean();
    }

    /** [longitude, latitude] of an Address-shaped object ("geo"), or null. */
    static double[] geo(JsonElement address) {
        JsonArray g = address != null && address.isJsonObject() ? arr(address.getAsJsonObject(), "geo") : null;
        return g != null && g.size() == 2 ? new double[]{g.get(0).getAsDouble(), g.get(1).getAsDouble()} : null;
    }

    /** The date format the app parses: UTC, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". */
    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String now() {
        return iso(System.currentTimeMillis());
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
