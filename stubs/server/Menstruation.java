// The stand-in backend's period calendar routes, per user: the settings (period length 3-15 days,
// cycle 17-60 days, the first day of the last period), the recorded periods (a day switched on
// starts a period of the set length, or ends the one that started less than 15 days before; a day
// switched off ends its period the day before, or drops the period on its first day), each
// recorded day's flow and pain levels (0-5), and a month's days as the calendar reads them: the
// recorded days, the forecast ones (a cycle on from the last recorded start), the ovulation day
// (14 days before the next start) and the ovulation period (5 days before it to 4 days after), both
// only between a period's end and the next start, the period days each with its offset in its period. Dates are yyyy-MM-dd; only a month may lie ahead.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import server.StubServer.Refusal;

final class Menstruation {
    private static final int LONGEST = 15;

    /** One user's settings, recorded periods (first day to last day) and levels by day. */
    private static final class Cycle {
        int numOfDays;
        int periodDay;
        LocalDate first;
        long createTime = System.currentTimeMillis();
        long updateTime;
        final TreeMap<LocalDate, LocalDate> periods = new TreeMap<>();
        final Map<LocalDate, int[]> levels = new HashMap<>();
    }

    static void register(final StubServer server) {
        final Map<Integer, Cycle> cycles = new HashMap<>();

        server.route("/api/userMenstruation/getMenstruationInfo", r -> {
            Store.User user = r.user();
            synchronized (cycles) {
                Cycle cycle = cycles.get(user.id);
                if (cycle == null) {
                    return null;
                }
                JsonObject info = new JsonObject();
                info.addProperty("id", user.id);
                info.addProperty("user_id", user.id);
                info.addProperty("first_menstruation_day", millis(cycle.first));
                info.addProperty("num_of_day", cycle.numOfDays);
                info.addProperty("period_day", cycle.periodDay);
                info.addProperty("isDel", 0);
                info.addProperty("createTime", cycle.createTime);
                info.addProperty("updateTime", cycle.updateTime);
                return info;
            }
        });
        server.route("/api/userMenstruation/settingMyMenstruationInfo", r -> {
            Store.User user = r.user();
            int numOfDays = number(r, "numOfDays", 3, LONGEST, "经期持续天数应为3到15天");
            int periodDay = number(r, "periodDay", 17, 60, "经期周期应为17到60天");
            LocalDate first = day(r.need("firstMenstruationDay", "请选择日期"), true);
            synchronized (cycles) {
                Cycle cycle = cycles.computeIfAbsent(user.id, id -> new Cycle());
                cycle.numOfDays = numOfDays;
                cycle.periodDay = periodDay;
                cycle.first = first;
                cycle.updateTime = System.currentTimeMillis();
                // the periods from the month of the new first day on are dropped
                LocalDate from = first.withDayOfMonth(1);
                cycle.periods.values().removeIf(end -> !end.isBefore(from));
                cycle.levels.keySet().removeIf(date -> !date.isBefore(from));
                cycle.periods.put(first, first.plusDays(numOfDays - 1));
            }
            return new StubServer.Body("message", "设置成功");
        });
        server.route("/api/userMenstruation/setMenstruationPeriodStartTimeOrEndTime", r -> {
            Store.User user = r.user();
            LocalDate date = day(r.need("date", "请选择日期"), true);
            boolean on = Boolean.parseBoolean(r.need("isInMenstruationPeriod", "缺少isInMenstruationPeriod"));
            synchronized (cycles) {
                Cycle cycle = settings(cycles, user);
                Map.Entry<LocalDate, LocalDate> period = cycle.periods.floorEntry(date);
                boolean in = period != null && !period.getValue().isBefore(date);
                if (on == in) {
                    throw new Refusal("400", in ? "当天已在经期中" : "当天不在经期中");
                }
                if (!on && period.getKey().equals(date)) {
                    cycle.periods.remove(date);
                } else if (!on) {
                    cycle.periods.put(period.getKey(), date.minusDays(1));
                } else if (period != null && date.isBefore(period.getKey().plusDays(LONGEST))) {
                    cycle.periods.put(period.getKey(), date);
                } else {
                    LocalDate end = date.plusDays(cycle.numOfDays - 1);
                    LocalDate next = cycle.periods.higherKey(date);
                    cycle.periods.put(date, next != null && !end.isBefore(next) ? next.minusDays(1) : end);
                }
            }
            return new StubServer.Body("message", on ? "已记录经期开始" : "已记录经期结束");
        });
        server.route("/api/userMenstruation/getMenstruationFlowAndPain", r -> {
            Store.User user = r.user();
            LocalDate date = day(r.need("date", "请选择日期"), true);
            synchronized (cycles) {
                Cycle cycle = cycles.get(user.id);
                int[] levels = cycle == null ? null : cycle.levels.get(date);
                if (levels == null) {
                    return null;
                }
                JsonObject detail = new JsonObject();
                detail.addProperty("user_id", user.id);
                detail.addProperty("setting_date", millis(date));
                detail.addProperty("flow_level", levels[0]);
                detail.addProperty("pain_level", levels[1]);
                return detail;
            }
        });
        server.route("/api/userMenstruation/setMenstruationFlowAndPain", r -> {
            Store.User user = r.user();
            LocalDate date = day(r.need("date", "请选择日期"), true);
            int type = number(r, "type", 1, 2, "类型错误");
            int level = number(r, "level", 0, 5, "等级应为0到5");
            synchronized (cycles) {
                Cycle cycle = settings(cycles, user);
                Map.Entry<LocalDate, LocalDate> period = cycle.periods.floorEntry(date);
                if (period == null || period.getValue().isBefore(date)) {
                    throw new Refusal("400", "当天不在经期中");
                }
                cycle.levels.computeIfAbsent(date, d -> new int[2])[type - 1] = level;
            }
            return new StubServer.Body("message", "保存成功");
        });
        server.route("/api/userMenstruation/getMenstruationPeriod", r -> {
            Store.User user = r.user();
            LocalDate start = day(r.need("date", "请选择日期"), false).withDayOfMonth(1);
            LocalDate end = start.plusMonths(1).minusDays(1);
            JsonObject month = new JsonObject();
            JsonArray recorded = list(month, "userRecordMenstruationDaysList");
            JsonArray recordedOffsets = list(month, "userRecordMenstruationDaysOffsetList");
            JsonArray forecast = list(month, "menstruationDaysList");
            JsonArray forecastOffsets = list(month, "menstruationDaysOffsetList");
            JsonArray ovulation = list(month, "ovipositDaysList");
            JsonArray ovulationPeriod = list(month, "ovipositPeriodDayList");
            synchronized (cycles) {
                Cycle cycle = settings(cycles, user);
                TreeMap<LocalDate, LocalDate> periods = new TreeMap<>(cycle.periods);
                for (Map.Entry<LocalDate, LocalDate> period : periods.entrySet()) {
                    days(period.getKey(), period.getValue(), start, end, recorded, recordedOffsets);
                }
                // forecast periods a cycle on from the last recorded start, as far as their ovulation can reach the month
                LocalDate next = periods.isEmpty() ? cycle.first : periods.lastKey();
                for (next = next.plusDays(cycle.periodDay); !next.minusDays(19).isAfter(end); next = next.plusDays(cycle.periodDay)) {
                    periods.put(next, next.plusDays(cycle.numOfDays - 1));
                    days(next, next.plusDays(cycle.numOfDays - 1), start, end, forecast, forecastOffsets);
                }
                // each cycle's ovulation, between its period's end and the next start
                for (Map.Entry<LocalDate, LocalDate> period : periods.entrySet()) {
                    LocalDate following = periods.higherKey(period.getKey());
                    if (following != null) {
                        LocalDate from = period.getValue().isBefore(start) ? start : period.getValue().plusDays(1);
                        LocalDate to = following.isAfter(end) ? end : following.minusDays(1);
                        LocalDate day = following.minusDays(14);
                        days(day, day, from, to, ovulation, null);
                        days(day.minusDays(5), day.plusDays(4), from, to, ovulationPeriod, null);
                    }
                }
            }
            return month;
        });
    }

    /** A new list of the month under the name the calendar reads. */
    private static JsonArray list(JsonObject month, String name) {
        JsonArray list = new JsonArray();
        month.add(name, list);
        return list;
    }

    /** The days from first to last that lie from start to end, each with its offset in the run when offsets are kept. */
    private static void days(LocalDate first, LocalDate last, LocalDate start, LocalDate end, JsonArray days, JsonArray offsets) {
        int count = (int) (last.toEpochDay() - first.toEpochDay()) + 1;
        for (int index = 0; index < count; index++) {
            LocalDate day = first.plusDays(index);
            if (day.isBefore(start) || day.isAfter(end)) {
                continue;
            }
            days.add(day.toString());
            if (offsets != null) {
                JsonObject offset = new JsonObject();
                offset.addProperty("count", count);
                offset.addProperty("index", index);
                offsets.add(offset);
            }
        }
    }

    private static Cycle settings(Map<Integer, Cycle> cycles, Store.User user) throws Refusal {
        Cycle cycle = cycles.get(user.id);
        if (cycle == null) {
            throw new Refusal("400", "请先设置经期信息");
        }
        return cycle;
    }

    private static LocalDate day(String text, boolean upToToday) throws Refusal {
        LocalDate date;
        try {
            date = LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw new Refusal("400", "日期格式错误");
        }
        if (upToToday && date.isAfter(LocalDate.now())) {
            throw new Refusal("400", "不能选择今天以后的日期");
        }
        return date;
    }

    private static long millis(LocalDate date) {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static int number(StubServer.Request r, String name, int min, int max, String message) throws Refusal {
        try {
            int value = Integer.parseInt(r.need(name, message));
            if (value >= min && value <= max) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new Refusal("400", message);
    }
}
