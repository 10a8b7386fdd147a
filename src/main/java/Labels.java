/**
 * Все тексты интерфейса в одном месте
 */
public class Labels
{
    /**
     * Titles the all-stations screen and is also the first row of the lines list, above the line
     * names.
     */
    static final String ALL_STATIONS = "Все станции";
    static final String EXIT = "Выход";
    static final String BACK = "Назад";
    static final String SELECT = "Выбрать";
    static final String SEARCH = "Поиск";
    static final String MIN_TIME = "Мин.время";
    static final String MIN_TRANSFERS = "Мин.пересадок";
    static final String SHOW = "Показать";
    static final String ROUTE = "Маршрут";
    /**
     * Prefix texts end with a space so that a name or a number can be appended directly.
     */
    static final String START_PREFIX = "Начало: ";
    static final String END_PREFIX = "Конец: ";
    static final String ERROR_TITLE = "Ошибка";
    static final String SET_START_PROMPT = "Задайте начало маршрута";
    static final String SET_END_PROMPT = "Задайте конец маршрута";
    static final String TRAVEL_TIME_PREFIX = "Время в пути: ";
    /**
     * Starts with a newline so the value lands on its own line of the route message.
     */
    static final String TRANSFERS_PREFIX = "\nПересадок: ";
    static final String STATIONS_PREFIX = "\nСтанций: ";
    /**
     * Starts with a period because it follows a transfer number, as in "1.".
     */
    static final String TRANSFER_AT_PREFIX = ".Пересадка на станции ";
    static final String ON_LINE = " на линию ";
    static final String TO_STATION = " на станцию ";
    static final String OF_LINE = " линии ";
    static final String SCHEME = "Схема";
    static final String ENTER_PREFIX = "Введите префикс";
    static final String LINES = "Линии";
}
