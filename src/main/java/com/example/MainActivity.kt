/*
 * Sets up the app's Compose UI: the activity shows SkulexApp, which holds one repository and the
 * current language, and SkulexAppRoot decides what is on screen. SkulexAppRoot collects the
 * repository's active-user and notices flows and shows the login screen while there is no user.
 * Once there is a user, it routes by the string in currentScreen, and the role-specific dashboards
 * set that string. The lists shown on these screens are held in state here and passed down. Login
 * and logout run as coroutines on a scope tied to this composition, and the screen changes only
 * when activeUserFlow emits a new value.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.remote.model.FeeInvoiceItem
import com.example.data.remote.model.RoutinePeriodItem
import com.example.data.remote.model.StudentItem
import com.example.data.remote.model.SubjectMarksEntry
import com.example.data.repository.SkulexRepository
import com.example.data.repository.getStudentFees
import com.example.data.repository.getStudentsForClass
import com.example.data.repository.getSubjectMarksRoster
import com.example.data.repository.getTodayRoutine
import com.example.ui.screens.AccountantDashboardScreen
import com.example.ui.screens.AdminDashboardScreen
import com.example.ui.screens.LoginScreen
import com.example.ui.screens.NoticeBoardScreen
import com.example.ui.screens.RoutineScreen
import com.example.ui.screens.StudentAttendanceTrackerScreen
import com.example.ui.screens.StudentAdmitCardScreen
import com.example.ui.screens.StudentResultScreen
import com.example.ui.screens.FeesPaymentScreen
import com.example.ui.screens.StudentDashboardScreen
import com.example.ui.screens.ParentDashboardScreen
import com.example.ui.screens.TeacherMarksEntryScreen
import com.example.ui.screens.AttendanceEntryScreen
import com.example.ui.screens.TeacherDashboardScreen
import com.example.ui.theme.SkulexTheme
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Root composable that holds every piece of navigation and data state. The screen string and the
 * loaded lists live here and go down to the screens as parameters. The screens change them only
 * through the callbacks they are given.
 */
@Composable
fun SkulexAppRoot(
    repository: SkulexRepository,
    currentLanguage: String,
    onToggleLanguage: () -> Unit
) {
    // This scope is tied to the composition, so a login or logout launched from it is cancelled if
    // SkulexAppRoot leaves the composition.
    val scope = rememberCoroutineScope()

    // Database session state flow
    val activeUser by repository.activeUserFlow.collectAsStateWithLifecycle(initialValue = null)
    // Until the flow's first emission, the notice board gets an empty list. After that it follows
    // the flow, so new notices appear without reloading.
    val cachedNotices by repository.noticesFlow.collectAsStateWithLifecycle(initialValue = emptyList())

    // Navigation routing screen within dashboard
    var currentScreen by remember { mutableStateOf("ROOT") } // ROOT / DASHBOARD (Dashboard), MARKS_ENTRY, STUDENT_RESULTS, FEES_PAYMENT, STUDENT_ADMIT_CARD, ROUTINE, NOTICES, ATTENDANCE_ENTRY, ATTENDANCE_TRACKER

    // Selection and context strings
    var schoolCode by remember { mutableStateOf(repository.selectedSchoolCode) }
    // All of these use remember rather than rememberSaveable, so they are rebuilt when the
    // activity is recreated. The school fields are then read again from the repository, and the
    // screen goes back to "ROOT".
    var schoolName by remember { mutableStateOf(repository.selectedSchoolName) }
    var schoolsList by remember { mutableStateOf(emptyList<String>()) }

    var isLoadingAuth by remember { mutableStateOf(false) }
    var errorMsg by remember { mutableStateOf<String?>(null) }
    var studentsList by remember { mutableStateOf(emptyList<StudentItem>()) }
    var marksRoster by remember { mutableStateOf(emptyList<SubjectMarksEntry>()) }
    var routineSchedule by remember { mutableStateOf(emptyList<RoutinePeriodItem>()) }
    var feesSchedule by remember { mutableStateOf(emptyList<FeeInvoiceItem>()) }

    // Load initial data on first composition
    LaunchedEffect(Unit) {
        // These loads run once, one after another, when SkulexAppRoot enters the composition. None
        // of them is keyed to the user, so logging in or out does not reload them.
        schoolsList = repository.getSchoolRegistry()
        studentsList = repository.getStudentsForClass()
        marksRoster = repository.getSubjectMarksRoster()
        routineSchedule = repository.getTodayRoutine()
    }

    // Routing render type
    val user = activeUser
    // The fees are the logged-in user's (a parent's are the ward's), loaded again for each session.
    LaunchedEffect(user?.schoolCode, user?.uid) {
        // When the user logs out, both keys become null and the effect relaunches, which clears
        // the fees. Logging in as someone else at the same school changes uid and fetches again.
        feesSchedule = if (user == null) emptyList() else repository.getStudentFees(user.schoolCode, user.uid)
    }
    // Locale.ROOT keeps the uppercasing independent of the device locale, so "teacher" always
    // becomes "TEACHER" for the role match below.
    val role = user?.role?.uppercase(Locale.ROOT)

    // The login branch depends only on activeUser. A successful login does nothing here until
    // activeUserFlow emits a non-null user.
    if (user == null) {
        // No active session: show login
        LoginScreen(
            selectedSchoolCode = schoolCode,
            selectedSchoolName = schoolName,
            schoolsList = schoolsList,
            isLoading = isLoadingAuth,
            errorMessage = errorMsg,
            onSchoolSelected = { code, name ->
                schoolCode = code
                schoolName = name
                repository.saveSchoolSelection(code, name)
            },
            onLogin = { code, username, password, roleSelected ->
                isLoadingAuth = true
                errorMsg = null
                scope.launch {
                    try {
                        // getOrThrow turns a failed Result into an exception, so failures reach
                        // the catch below. This block never sets the user itself.
                        repository.login(code, username, password, roleSelected).getOrThrow()
                        // Sending a new session to "ROOT" makes it open on the role dashboard and
                        // not on a screen left from before.
                        currentScreen = "ROOT"
                    } catch (e: Exception) {
                        // errorMsg stays null if the exception carries no message.
                        errorMsg = e.message
                    } finally {
                        // The finally block clears the flag on success, on failure and on
                        // cancellation, so the login screen cannot stay stuck in loading.
                        isLoadingAuth = false
                    }
                }
            },
            currentLanguage = currentLanguage,
            onToggleLanguage = onToggleLanguage
        )
    } else {
        // Screen levels under session
        when (currentScreen) {
            "MARKS_ENTRY" -> {
                // While this screen is composed, the system back gesture returns to the dashboard
                // instead of finishing the activity. Each sub-screen below repeats the same
                // pairing of BackHandler and onBack.
                BackHandler { currentScreen = "DASHBOARD" }
                // The roster is hoisted: onMarksChanged writes the new list back into marksRoster.
                // Edits therefore last when the teacher leaves and reopens this screen, but not
                // when the composition is rebuilt.
                TeacherMarksEntryScreen(
                    user = user,
                    repository = repository,
                    marksData = marksRoster,
                    currentLanguage = currentLanguage,
                    onToggleLanguage = onToggleLanguage,
                    onMarksChanged = { newList ->
                        marksRoster = newList
                    },
                    onBack = { currentScreen = "DASHBOARD" }
                )
            }
            "STUDENT_ADMIT_CARD" -> {
                BackHandler { currentScreen = "DASHBOARD" }
                StudentAdmitCardScreen(
                    user = user,
                    currentLanguage = currentLanguage,
                    onToggleLanguage = onToggleLanguage,
                    onBack = { currentScreen = "DASHBOARD" }
                )
            }
            "NOTICES" -> {
                BackHandler { currentScreen = "DASHBOARD" }
                // The notices come straight from the collected flow rather than from a one-time
                // load.
                NoticeBoardScreen(
                    notices = cachedNotices,
                    currentLanguage = currentLanguage,
                    onToggleLanguage = onToggleLanguage,
                    onBack = { currentScreen = "DASHBOARD" }
                )
            }
            "STUDENT_RESULTS" -> {
                BackHandler { currentScreen = "DASHBOARD" }
                StudentResultScreen(
                    user = user,
                    currentLanguage = currentLanguage,
                    onToggleLanguage = onToggleLanguage,
                    onBack = { currentScreen = "DASHBOARD" }
                )
            }
            "FEES_PAYMENT" -> {
                BackHandler { currentScreen = "DASHBOARD" }
                // This is the same feesSchedule the student dashboard receives, keyed to the
                // current user's school code and uid.
                FeesPaymentScreen(
                    list = feesSchedule,
                    currentLanguage = currentLanguage,
                    onToggleLanguage = onToggleLanguage,
                    onBack = { currentScreen = "DASHBOARD" }
                )
            }
            "ATTENDANCE_ENTRY" -> {
                BackHandler { currentScreen = "DASHBOARD" }
                AttendanceEntryScreen(
                    user = user,
                    repository = repository,
                    currentLanguage = currentLanguage,
                    onToggleLanguage = onToggleLanguage,
                    onBack = { currentScreen = "DASHBOARD" }
                )
            }
            "ATTENDANCE_TRACKER" -> {
                BackHandler { currentScreen = "DASHBOARD" }
                StudentAttendanceTrackerScreen(
                    user = user,
                    repository = repository,
                    currentLanguage = currentLanguage,
                    onToggleLanguage = onToggleLanguage,
                    onBack = { currentScreen = "DASHBOARD" }
                )
            }
            "ROUTINE" -> {
                BackHandler { currentScreen = "DASHBOARD" }
                RoutineScreen(
                    schedule = routineSchedule,
                    currentLanguage = currentLanguage,
                    onToggleLanguage = onToggleLanguage,
                    onBack = { currentScreen = "DASHBOARD" }
                )
            }
        }

        // Any other value, such as "ROOT", "DASHBOARD" or an unknown string, matches no branch of
        // the when above, so only the dashboard is drawn. A new sub-screen has to be added both to
        // that when and to this list, or the dashboard will draw on top of it.
        if (currentScreen != "MARKS_ENTRY" && currentScreen != "STUDENT_RESULTS" && currentScreen != "FEES_PAYMENT" && currentScreen != "STUDENT_ADMIT_CARD" && currentScreen != "NOTICES" && currentScreen != "ROUTINE" && currentScreen != "ATTENDANCE_ENTRY" && currentScreen != "ATTENDANCE_TRACKER") {
            // Role-specific dashboards
            when (role) {
                "TEACHER" -> {
                    TeacherDashboardScreen(
                        user = user,
                        routine = routineSchedule,
                        currentLanguage = currentLanguage,
                        onToggleLanguage = onToggleLanguage,
                        onOpenAttendance = { currentScreen = "ATTENDANCE_ENTRY" },
                        onOpenMarksEntry = { currentScreen = "MARKS_ENTRY" },
                        onOpenRoutine = { currentScreen = "ROUTINE" },
                        onOpenNotices = { currentScreen = "NOTICES" },
                        onLogout = {
                            scope.launch {
                                // Logout does not reset currentScreen. The login screen appears
                                // once activeUserFlow emits null.
                                repository.logout()
                            }
                        }
                    )
                }
                "ACCOUNTANT" -> {
                    // The accountant dashboard gets no navigation callbacks, so from this role
                    // currentScreen never leaves the dashboard.
                    AccountantDashboardScreen(
                        user = user,
                        currentLanguage = currentLanguage,
                        onToggleLanguage = onToggleLanguage,
                        onLogout = {
                            scope.launch {
                                repository.logout()
                            }
                        }
                    )
                }
                "PARENT" -> {
                    // The parent dashboard can only reach results and fees, and those fees are
                    // loaded for the parent's own uid.
                    ParentDashboardScreen(
                        user = user,
                        currentLanguage = currentLanguage,
                        onToggleLanguage = onToggleLanguage,
                        onViewResults = { currentScreen = "STUDENT_RESULTS" },
                        onViewFees = { currentScreen = "FEES_PAYMENT" },
                        onLogout = {
                            scope.launch {
                                repository.logout()
                            }
                        }
                    )
                }
                "STUDENT" -> {
                    // Students get the most routes, six sub-screens. They share routineSchedule
                    // with teachers and feesSchedule with parents.
                    StudentDashboardScreen(
                        user = user,
                        routine = routineSchedule,
                        fees = feesSchedule,
                        currentLanguage = currentLanguage,
                        onToggleLanguage = onToggleLanguage,
                        onViewResults = { currentScreen = "STUDENT_RESULTS" },
                        onViewAdmitCard = { currentScreen = "STUDENT_ADMIT_CARD" },
                        onViewFees = { currentScreen = "FEES_PAYMENT" },
                        onViewRoutine = { currentScreen = "ROUTINE" },
                        onViewNotices = { currentScreen = "NOTICES" },
                        onViewAttendance = { currentScreen = "ATTENDANCE_TRACKER" },
                        onLogout = {
                            scope.launch {
                                repository.logout()
                            }
                        }
                    )
                }
                else -> {
                    // The admin dashboard's only navigation is to the notice board.
                    AdminDashboardScreen(
                        user = user,
                        currentLanguage = currentLanguage,
                        onToggleLanguage = onToggleLanguage,
                        onOpenNotices = { currentScreen = "NOTICES" },
                        onLogout = {
                            scope.launch {
                                repository.logout()
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * The app: one [SkulexRepository] for the app's context, the current language ("en" or "bn", kept
 * across recreation), and [SkulexAppRoot] inside [SkulexTheme] in that language.
 */
@Composable
fun SkulexApp() {
    val context = LocalContext.current
    // remember keeps one repository for as long as SkulexApp stays in the composition. Passing the
    // application context keeps it from holding the activity.
    val repository = remember { SkulexRepository(context.applicationContext) }
    // rememberSaveable keeps the language when the activity is recreated, unlike the state inside
    // SkulexAppRoot.
    var currentLanguage by rememberSaveable { mutableStateOf("en") }
    SkulexTheme(currentLanguage) {
        // The toggle flips between the two codes: "en" becomes "bn", and any other value becomes
        // "en".
        SkulexAppRoot(repository, currentLanguage) { currentLanguage = if (currentLanguage == "en") "bn" else "en" }
    }
}

/** The launcher activity: shows [SkulexApp]. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Everything the activity displays is composed from SkulexApp.
        setContent { SkulexApp() }
    }
}
