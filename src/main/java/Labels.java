/**
 * Constant interface strings used to build commands, menu items, alerts and route descriptions.
 * Several of them begin or end with a space, a dot or a newline so they can be joined directly to
 * station names, line names and numbers, as showRoute and startApp do. The initial menu items
 * append "?" or ": ?" to the same prefixes that startApp later fills in.
 */
public class Labels {

    static final String allStationsLabel = "Всі станції";
    static final String backLabel = "Назад";
    static final String transfersInfix = "\nПересадок: ";
    static final String transferAtStationText = ".Пересадка на станції ";
    static final String endPrefix = "Кінець: ";
    static final String prefixPrompt = "Введіте префікс";
    static final String errorTitle = "Помилка";
    static final String linesLabel = "Линії";
    static final String minutesSuffix = " хв.";
    static final String transfersMinLabel = "Мін.пересадок";
    static final String minTimeLabel = "Мін.час";
    static final String endRequiredMessage = "Задайте кінець маршруту";
    static final String startRequiredMessage = "Задайте початок маршруту";
    static final String lineInfix = " линії ";
    static final String exitLabel = "Вихід";
    static final String routeTitle = "Маршрут";
    static final String schemeTitle = "Схема";
    static final String showLabel = "Показати";
    static final String searchLabel = "Пошук";
    static final String selectLabel = "Обрати";
    static final String startPrefix = "Початок: ";
    static final String stationCountLine = "\nСтанцій: ";
    static final String travelTimeLabel = "Час у дорозі: ";
    static final String onLineInfix = " на лінію ";
    static final String atStationInfix = " на станцію ";
}
