package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.local.entity.CachedUserProfile
import com.example.data.remote.model.RoutinePeriodItem
import com.example.ui.components.SkulexTopBar
import com.example.ui.theme.SkulexGoldLight
import com.example.ui.theme.SkulexMaroonDark
import com.example.ui.theme.SkulexMaroonPrimary
import com.example.ui.theme.SkulexTextDark
import com.example.ui.theme.SkulexTextMuted
import java.util.Locale

/** A dashboard tile and what tapping it opens. */
internal typealias FacilityTile = Pair<HomeFacilityItem, () -> Unit>

private val roleTitles = mapOf(
    "admin" to R.string.role_admin,
    "teacher" to R.string.role_teacher,
    "student" to R.string.role_student,
    "parent" to R.string.role_parent,
    "accountant" to R.string.role_accountant,
    "operator" to R.string.role_operator
)

/** A tile titled [titleRes], the title of the screen that [onClick] opens. */
@Composable
internal fun facilityTile(titleRes: Int, icon: ImageVector, onClick: () -> Unit): FacilityTile =
    HomeFacilityItem(stringResource(titleRes), icon, SkulexMaroonPrimary, description = "") to onClick

/**
 * The frame of every dashboard: the top bar titled [titleRes] with the language toggle and
 * logout, the user's header, the role's [tiles], then the role's own [content].
 */
@Composable
internal fun DashboardScaffold(
    titleRes: Int,
    user: CachedUserProfile,
    onToggleLanguage: () -> Unit,
    onLogout: () -> Unit,
    tiles: List<FacilityTile>,
    content: @Composable ColumnScope.() -> Unit = {}
) {
    Scaffold(topBar = { SkulexTopBar(stringResource(titleRes), onToggleLanguage, onLogout = onLogout) }) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            DashboardHeader(user)
            FacilityGrid(tiles)
            content()
        }
    }
}

/** The user's name, role (in the current language when it is a known one) and school. */
@Composable
internal fun DashboardHeader(user: CachedUserProfile) {
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = SkulexGoldLight)) {
        Column(Modifier.padding(16.dp)) {
            Text(user.displayName, style = MaterialTheme.typography.titleLarge, color = SkulexMaroonDark)
            Text(roleTitles[user.role.lowercase(Locale.ROOT)]?.let { stringResource(it) } ?: user.role, color = SkulexTextMuted)
            Text(user.schoolName, color = SkulexTextDark)
        }
    }
}

/** The tiles two to a row; each opens its screen. */
@Composable
internal fun FacilityGrid(tiles: List<FacilityTile>) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        tiles.chunked(2).forEach { row ->
            Row(Modifier.height(IntrinsicSize.Min), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                row.forEach { (item, onClick) ->
                    Card(onClick = onClick, modifier = Modifier.weight(1f).fillMaxHeight()) {
                        Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(item.icon, contentDescription = null, tint = item.accentColor)
                            Text(item.title, textAlign = TextAlign.Center)
                        }
                    }
                }
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

/** Today's periods, the current one highlighted. */
@Composable
internal fun TodaySchedule(routine: List<RoutinePeriodItem>) {
    Text(stringResource(R.string.today_schedule), style = MaterialTheme.typography.titleMedium)
    if (routine.isEmpty()) Text(stringResource(R.string.no_data), color = SkulexTextMuted)
    routine.forEach { period ->
        val colors = if (period.isCurrent) CardDefaults.cardColors(containerColor = SkulexGoldLight) else CardDefaults.cardColors()
        Card(Modifier.fillMaxWidth(), colors = colors) {
            Column(Modifier.padding(12.dp)) {
                Text(period.subjectName, fontWeight = FontWeight.Bold)
                Text(
                    "${period.periodNo}. ${period.startTime} – ${period.endTime} · ${period.teacherName} · ${period.roomNo}",
                    style = MaterialTheme.typography.bodySmall,
                    color = SkulexTextMuted
                )
            }
        }
    }
}
