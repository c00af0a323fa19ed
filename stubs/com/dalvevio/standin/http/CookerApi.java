/*
 * Stand-in for the cloud's cooker API, for running the app on this
 * machine: a small recipe book held in memory (categories, recipes with their description,
 * ingredients and steps, pictures drawn here) answering CookerApi/CookerRecipe/{Home, Search,
 * RecipeListByCategoryID, Detail, RecipeImgs}, and CookerApi/Cooker/CookerRecord answered from the
 * cookings the stand-in cooker recorded (Cooker). Bodies are the app's Gson requests (Token, UID
 * and the fields of each request class); replies are the envelope {errorCode, msg, data}.
 */
package com.dalvevio.standin.http;

import com.dalvevio.standin.Cooker;
import com.dalvevio.standin.Device;
import com.dalvevio.standin.Devices;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class CookerApi {
    public static final String PATH_HOME = "CookerApi/CookerRecipe/Home";
    public static final String PATH_SEARCH = "CookerApi/CookerRecipe/Search";
    public static final String PATH_BY_CATEGORY = "CookerApi/CookerRecipe/RecipeListByCategoryID";
    public static final String PATH_DETAIL = "CookerApi/CookerRecipe/Detail";
    public static final String PATH_IMAGES = "CookerApi/CookerRecipe/RecipeImgs";
    public static final String PATH_RECORD = "CookerApi/Cooker/CookerRecord";
    private static final String IMAGE_PATH = "CookerApi/Image/";
    private static final int IMAGE_SIZE = 96;

    /** A category of the recipe book. */
    public static final class Category {
        public final int id;
        public final String name;

        Category(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A recipe: temperature in whole °C, duration in minutes. */
    public static final class Recipe {
        public final int id;
        public final int categoryId;
        public final String name;
        public final boolean hot;
        public final int temperature;
        public final int duration;
        public final List<String> ingredients;
        public final List<String> steps;

        Recipe(int id, int categoryId, String name, boolean hot, int temperature, int duration, List<String> ingredients,
               List<String> steps) {
            this.id = id;
            this.categoryId = categoryId;
            this.name = name;
            this.hot = hot;
            this.temperature = temperature;
            this.duration = duration;
            this.ingredients = ingredients;
            this.steps = steps;
        }
    }

    private final CloudHttpServer http;
    private final Devices devices;
    private final List<Category> categories = new ArrayList<>();
    private final List<Recipe> recipes = new ArrayList<>();

    private CookerApi(CloudHttpServer http, Devices devices) {
        this.http = http;
        this.devices = devices;
        categories.add(new Category(1, "Soups"));
        categories.add(new Category(2, "Grains"));
        categories.add(new Category(3, "Meat and fish"));
        categories.add(new Category(4, "Desserts"));
        recipes.add(new Recipe(101, 1, "Tomato soup", true, 95, 40, Arrays.asList("Tomatoes", "Onion", "Stock"),
                Arrays.asList("Chop the tomatoes and the onion", "Add the stock", "Simmer")));
        recipes.add(new Recipe(102, 1, "Chicken broth", true, 98, 90, Arrays.asList("Chicken", "Carrot", "Celery"),
                Arrays.asList("Cover with water", "Simmer", "Strain")));
        recipes.add(new Recipe(201, 2, "Rice porridge", false, 90, 60, Arrays.asList("Rice", "Water", "Salt"),
                Arrays.asList("Rinse the rice", "Add eight parts of water", "Cook slowly")));
        recipes.add(new Recipe(202, 2, "Steamed rice", true, 100, 30, Arrays.asList("Rice", "Water"),
                Arrays.asList("Rinse the rice", "Add water", "Cook, then rest")));
        recipes.add(new Recipe(301, 3, "Slow-cooked beef", true, 85, 120, Arrays.asList("Beef", "Garlic", "Thyme"),
                Arrays.asList("Season the beef", "Seal it in a bag", "Cook in the water bath")));
        recipes.add(new Recipe(302, 3, "Salmon fillet", false, 52, 25, Arrays.asList("Salmon", "Lemon", "Dill"),
                Arrays.asList("Season the salmon", "Seal it in a bag", "Cook in the water bath")));
        recipes.add(new Recipe(401, 4, "Vanilla custard", false, 80, 20, Arrays.asList("Milk", "Eggs", "Sugar", "Vanilla"),
                Arrays.asList("Whisk the eggs with the sugar", "Stir in the warm milk", "Cook until thick")));
    }

    /** Adds the cooker endpoints (and the recipe pictures) to http. */
    public static CookerApi install(CloudHttpServer http, Devices devices) {
        final CookerApi api = new CookerApi(http, devices);
        http.addEndpoint(PATH_HOME, api::home);
        http.addEndpoint(PATH_SEARCH, api::search);
        http.addEndpoint(PATH_BY_CATEGORY, api::byCategory);
        http.addEndpoint(PATH_DETAIL, api::detail);
        http.addEndpoint(PATH_IMAGES, api::images);
        http.addEndpoint(PATH_RECORD, api::record);
        for (Category category : api.categories) {
            http.addEndpoint(imageName("category", category.id, 0), api::image);
        }
        for (Recipe recipe : api.recipes) {
            for (int i = 0; i < 2; i++) {
                http.addEndpoint(imageName("recipe", recipe.id, i), api::image);
            }
        }
        return api;
    }

    public Recipe recipe(int id) {
        for (Recipe recipe : recipes) {
            if (recipe.id == id) {
                return recipe;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ endpoints

    /** The body if it is a POSTed JSON object of a known account, else null (the reply goes to error[0]). */
    private JsonObject authorized(CloudHttpServer.Request request, CloudHttpServer.Reply[] error) {
        JsonObject body = "POST".equals(request.method) ? request.json() : null;
        if (body == null) {
            error[0] = CloudHttpServer.gsonEnvelope(CloudHttpServer.ERR_PARAMETER, "POST a JSON object", null);
        } else if (http.authorize(body) == null) {
            error[0] = CloudHttpServer.gsonEnvelope(CloudHttpServer.ERR_TOKEN, "unknown UID or token", null);
            body = null;
        }
        return body;
    }

    /** {HotRecipeList: the first HotRecipeCount hot recipes, RecipeCategoryList: each with its first CategoryRecipeCount}. */
    private CloudHttpServer.Reply home(CloudHttpServer.Request request) {
        CloudHttpServer.Reply[] error = new CloudHttpServer.Reply[1];
        JsonObject body = authorized(request, error);
        if (body == null) {
            return error[0];
        }
        int hotCount = integer(body, "HotRecipeCount", 6);
        int perCategory = integer(body, "CategoryRecipeCount", 8);
        JsonArray hot = new JsonArray();
        for (Recipe recipe : recipes) {
            if (recipe.hot && hot.size() < hotCount) {
                hot.add(summary(recipe));
            }
        }
        JsonArray list = new JsonArray();
        for (Category category : categories) {
            JsonObject o = category(category);
            JsonArray inCategory = new JsonArray();
            for (Recipe recipe : recipes) {
                if (recipe.categoryId == category.id && inCategory.size() < perCategory) {
                    inCategory.add(summary(recipe));
                }
            }
            o.add("RecipeList", inCategory);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("HotRecipeList", hot);
        data.add("RecipeCategoryList", list);
        return CloudHttpServer.gsonEnvelope(0, "", data);
    }

    /** The recipes whose name, ingredients or category name hold Key (ignoring case), one page of them. */
    private CloudHttpServer.Reply search(CloudHttpServer.Request request) {
        CloudHttpServer.Reply[] error = new CloudHttpServer.Reply[1];
        JsonObject body = authorized(request, error);
        if (body == null) {
            return error[0];
        }
        String key = string(body, "Key").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (Recipe recipe : recipes) {
            String text = (recipe.name + " " + String.join(" ", recipe.ingredients) + " " + categoryName(recipe.categoryId))
                    .toLowerCase(Locale.ROOT);
            if (!key.isEmpty() && text.contains(key)) {
                found.add(summary(recipe));
            }
        }
        return page(body, found);
    }

    private CloudHttpServer.Reply byCategory(CloudHttpServer.Request request) {
        CloudHttpServer.Reply[] error = new CloudHttpServer.Reply[1];
        JsonObject body = authorized(request, error);
        if (body == null) {
            return error[0];
        }
        int categoryId = integer(body, "CookerRecipeCategoryID", -1);
        if (categoryName(categoryId) == null) {
            return CloudHttpServer.gsonEnvelope(CloudHttpServer.ERR_PARAMETER, "no such category", null);
        }
        List<JsonObject> found = new ArrayList<>();
        for (Recipe recipe : recipes) {
            if (recipe.categoryId == categoryId) {
                found.add(summary(recipe));
            }
        }
        return page(body, found);
    }

    /** The recipe with its description, ingredients and steps as HTML. */
    private CloudHttpServer.Reply detail(CloudHttpServer.Request request) {
        CloudHttpServer.Reply[] error = new CloudHttpServer.Reply[1];
        JsonObject body = authorized(request, error);
        if (body == null) {
            return error[0];
        }
        Recipe recipe = recipe(integer(body, "CookerRecipeID", -1));
        if (recipe == null) {
            return CloudHttpServer.gsonEnvelope(CloudHttpServer.ERR_PARAMETER, "no such recipe", null);
        }
        JsonObject data = summary(recipe);
        data.addProperty("Description", "<p>" + recipe.name + ": " + categoryName(recipe.categoryId) + ", "
                + recipe.temperature + " °C for " + recipe.duration + " minutes.</p>");
        data.addProperty("Ingredients", html("ul", recipe.ingredients));
        data.addProperty("Step", html("ol", recipe.steps));
        return CloudHttpServer.gsonEnvelope(0, "", data);
    }

    private CloudHttpServer.Reply images(CloudHttpServer.Request request) {
        CloudHttpServer.Reply[] error = new CloudHttpServer.Reply[1];
        JsonObject body = authorized(request, error);
        if (body == null) {
            return error[0];
        }
        Recipe recipe = recipe(integer(body, "CookerRecipeID", -1));
        if (recipe == null) {
            return CloudHttpServer.gsonEnvelope(CloudHttpServer.ERR_PARAMETER, "no such recipe", null);
        }
        JsonArray urls = new JsonArray();
        for (int i = 0; i < 2; i++) {
            urls.add(http.baseUrl() + imageName("recipe", recipe.id, i));
        }
        return CloudHttpServer.gsonEnvelope(0, "", urls);
    }

    /** The cookings of the cooker DID, newest first, one page of them. */
    private CloudHttpServer.Reply record(CloudHttpServer.Request request) {
        CloudHttpServer.Reply[] error = new CloudHttpServer.Reply[1];
        JsonObject body = authorized(request, error);
        if (body == null) {
            return error[0];
        }
        int did = integer(body, "DID", 0);
        Device device = devices.get(did);
        if (device == null || device.mainType != 5) {
            return CloudHttpServer.gsonEnvelope(CloudHttpServer.ERR_PARAMETER, "no such cooker", null);
        }
        List<Cooker.Record> records = new ArrayList<>(Cooker.of(device).getRecords());
        Collections.reverse(records);
        List<JsonObject> rows = new ArrayList<>();
        for (Cooker.Record r : records) {
            Recipe recipe = recipe(r.recipeId);
            HttpAccount account = http.account(r.uid);
            JsonObject o = new JsonObject();
            o.addProperty("CookerRecipeID", r.recipeId);
            o.addProperty("CookerRecipeName", recipe == null ? "Custom" : recipe.name);
            o.addProperty("NickName", account == null ? "" : account.getNickName());
            o.addProperty("DID", did);
            o.addProperty("CookerType", r.cookType);
            o.addProperty("CookerSerial", r.serial);
            o.addProperty("Temperature", r.temperature);
            o.addProperty("Duration", r.duration);
            o.addProperty("StartTime", r.startTime);
            o.addProperty("EndTime", r.endTime);
            o.addProperty("KeepWarmEndTime", r.keepWarmEndTime);
            o.addProperty("IsKeepWarm", r.state == 2 ? 1 : 0);
            o.addProperty("CreateBy", account == null ? "system" : account.getUserName());
            o.addProperty("CookerState", r.state);
            o.addProperty("Remark", "");
            rows.add(o);
        }
        return page(body, rows);
    }

    private CloudHttpServer.Reply image(CloudHttpServer.Request request) {
        return new CloudHttpServer.Reply(200, "image/png", Png.icon(IMAGE_SIZE, Png.colorOf(request.path), false));
    }

    // ------------------------------------------------------------------ shapes

    /** {TotalCount, Rows: page PageNumber (from 1) of PageSize rows}. */
    private static CloudHttpServer.Reply page(JsonObject body, List<JsonObject> all) {
        int number = Math.max(1, integer(body, "PageNumber", 1));
        int size = Math.max(1, integer(body, "PageSize", 10));
        JsonArray rows = new JsonArray();
        long from = (long) (number - 1) * size;
        for (long i = from; i < Math.min(all.size(), from + size); i++) {
            rows.add(all.get((int) i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("TotalCount", all.size());
        data.add("Rows", rows);
        return CloudHttpServer.gsonEnvelope(0, "", data);
    }

    /** RecipeBean without the long texts. */
    private JsonObject summary(Recipe recipe) {
        JsonObject o = new JsonObject();
        o.addProperty("CookerRecipeID", recipe.id);
        o.addProperty("CookerRecipeName", recipe.name);
        o.addProperty("ImageUrl", http.baseUrl() + imageName("recipe", recipe.id, 0));
        o.addProperty("IsCustom", 0);
        o.addProperty("IsHot", recipe.hot ? 1 : 0);
        o.addProperty("CookerRecipeCategoryID", recipe.categoryId);
        o.addProperty("CookerRecipeCategoryName", categoryName(recipe.categoryId));
        o.addProperty("Temperature", recipe.temperature);
        o.addProperty("Duration", recipe.duration);
        return o;
    }

    private JsonObject category(Category category) {
        JsonObject o = new JsonObject();
        o.addProperty("CookerRecipeCategoryID", category.id);
        o.addProperty("CookerRecipeCategoryName", category.name);
        o.addProperty("IconUrl", http.baseUrl() + imageName("category", category.id, 0));
        return o;
    }

    private String categoryName(int id) {
        for (Category category : categories) {
            if (category.id == id) {
                return category.name;
            }
        }
        return null;
    }

    private static String imageName(String kind, int id, int index) {
        return IMAGE_PATH + kind + "_" + id + "_" + index + ".png";
    }

    private static String html(String list, List<String> items) {
        StringBuilder sb = new StringBuilder("<" + list + ">");
        for (String item : items) {
            sb.append("<li>").append(item).append("</li>");
        }
        return sb.append("</").append(list).append(">").toString();
    }

    private static int integer(JsonObject body, String name, int otherwise) {
        JsonElement e = body.get(name);
        try {
            return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
        } catch (RuntimeException ex) {
            return otherwise;
        }
    }

    private static String string(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }
}
