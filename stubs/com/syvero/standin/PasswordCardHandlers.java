// Stand-in for the back-end's password and disabled-person card services: answers
// /api/auth/savePassword from the data's pwdTokens (keeping the new password in "passwords"),
// and /api/toon/getCardList and /api/toon/getCardInfoByEcardTypeCode from its disabledCards.
package com.syvero.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class PasswordCardHandlers {

    static void register(BackendServer backend) {
        backend.register("/api/auth/savePassword", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) throws BackendServer.ApiError {
                String token = string(request, "pwdToken");
                JsonObject issued = null;
                for (JsonElement element : state.getAsJsonArray("pwdTokens")) {
                    if (element.getAsJsonObject().get("token").getAsString().equals(token)) {
                        issued = element.getAsJsonObject();
                    }
                }
                if (issued == null) {
                    throw new BackendServer.ApiError(110002, "安全凭证无效，请重新验证");
                }
                if (issued.get("expired").getAsBoolean()) {
                    throw new BackendServer.ApiError(110001, "安全凭证已过期，请重新验证");
                }
                String toonNo = string(request, "toonNo");
                if (!issued.get("toonNo").getAsString().equals(toonNo)) {
                    throw new BackendServer.ApiError(110003, "账号与安全凭证不符");
                }
                if (!state.has("passwords")) {
                    state.add("passwords", new JsonObject());
                }
                state.getAsJsonObject("passwords").addProperty(toonNo, string(request, "password"));
                return JsonNull.INSTANCE;
            }
        });
        backend.register("/api/toon/getCardList", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) throws BackendServer.ApiError {
                return cards(state, string(request, "idNumber"), null);
            }
        });
        backend.register("/api/toon/getCardInfoByEcardTypeCode", new BackendServer.Handler() {
            @Override
            public JsonElement handle(JsonObject state, JsonObject request) throws BackendServer.ApiError {
                String code = string(request, "ecardTypeCode");
                if (code.isEmpty()) {
                    throw new BackendServer.ApiError(1002, "证件类型编码不能为空");
                }
                return cards(state, string(request, "idNumber"), code);
            }
        });
    }

    /** The holder's cards, of one type when a type code is given. */
    private static JsonArray cards(JsonObject state, String idNumber, String code) throws BackendServer.ApiError {
        if (idNumber.isEmpty()) {
            throw new BackendServer.ApiError(1001, "身份证号不能为空");
        }
        JsonArray found = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("disabledCards")) {
            JsonObject card = element.getAsJsonObject();
            if (card.get("idNumber").getAsString().equals(idNumber)
                    && (code == null || card.get("ecardTypeCode").getAsString().equals(code))) {
                found.add(card.deepCopy());
            }
        }
        return found;
    }

    private static String string(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
    }
}
